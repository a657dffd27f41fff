/*
 * A dialog button listener that does nothing; the dialog still closes when its button is pressed.
 */
package trip.history;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
