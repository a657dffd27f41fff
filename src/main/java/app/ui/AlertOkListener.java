/*
 * Dialog click handler with an empty body, for buttons that need no action.
 */
package app.ui;

import android.content.DialogInterface;

public final class AlertOkListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
