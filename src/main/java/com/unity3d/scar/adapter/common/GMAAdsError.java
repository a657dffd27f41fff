/*
 * A WebViewAdsError whose domain is fixed to "GMA". The constructors forward an event type, an
 * optional message and arguments to the superclass, and notLoadedError builds the not-loaded error
 * for a placement.
 */
package com.unity3d.scar.adapter.common;

/**
 * An error reported under the "GMA" domain.
 */
public final class GMAAdsError extends WebViewAdsError {

  /**
   * Without a type, errors default to SCAR_NOT_PRESENT and carry no message.
   */
  public GMAAdsError(Object... args) {
    super(GMAEvent.SCAR_NOT_PRESENT, null, args);
  }

  /**
   * @param info - Details about the ad that could not be shown.
   * @return A new error for showing an ad that was not loaded for the placement.
   */
  public static GMAAdsError notLoadedError(kd.ScarAdMetadata info) {
    // For example, placement "p1" gives "Cannot show ad that is not loaded for placement p1".
    String message =
        String.format("Cannot show ad that is not loaded for placement %s", info.placementId);
    // Arguments are info.placementId, info.queryId and the formatted message, in that order.
    return new GMAAdsError(
        GMAEvent.AD_NOT_LOADED_ERROR,
        message,
        new Object[] {info.placementId, info.queryId, message}
    );
  }

  @Override
  public final String getDomain() {
    // Every instance reports this same domain, whatever its event type.
    return "GMA";
  }

  public GMAAdsError(GMAEvent type, String message, Object... args) {
    super(type, message, args);
  }
}
