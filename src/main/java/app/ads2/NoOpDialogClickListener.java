/*
 * Dialog click listener that ignores both the click and which button was pressed; any closing is
 * done by the dialog itself.
 */
package app.ads2;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
