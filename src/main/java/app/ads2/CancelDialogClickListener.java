package app.ads2;

import android.app.Dialog;
import android.content.DialogInterface;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;

/**
 * No action is taken on cancel. The dialog is dismissed by the framework.
 */
public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Dialog dialog = MainDGDGActivity.exitDialog;
    }
}
