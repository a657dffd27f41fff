/*
 * Callbacks for an ad view's visibility, display, errors with a type and SDK code, closing and
 * replay.
 */
package app.ads;

import errors.LoadError;

public interface AdViewCallbacks
{

    void onVisibilityChanged(boolean visible);

    void onShown();

    void onError(LoadError.ErrorType error, String sdkErrorCode);

    void onClosed();

    void onReplay();

}
