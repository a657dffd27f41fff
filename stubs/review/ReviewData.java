// Stand-in for Play In-App Review's ReviewInfo: the confirmation intent of a review flow, or a no-op one.
package review;

import android.app.PendingIntent;

public final class ReviewData {
    private final PendingIntent confirmationIntent;
    private final boolean noOp;

    public ReviewData(PendingIntent confirmationIntent, boolean noOp) {
        this.confirmationIntent = confirmationIntent;
        this.noOp = noOp;
    }

    public boolean isNoOp() {
        return noOp;
    }

    public PendingIntent getConfirmationIntent() {
        return confirmationIntent;
    }
}
