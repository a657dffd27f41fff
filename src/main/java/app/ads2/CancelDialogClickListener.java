/*
 * Dialog button listener that ignores the click; it is used for the notification prompt's Cancel
 * button, so pressing it only closes the dialog.
 */
package app.ads2;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
