/*
 * A dialog button listener that cancels its dialog, whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {



    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface alertDialog, int which) {
        alertDialog.cancel();

    }


}
