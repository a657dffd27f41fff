/*
 * Links a full-screen ad to the main activity's navigation. The activity's pending navigation runs
 * whether the ad is dismissed or fails to show, so the user moves on in both cases.
 */
package app.ads2;

import androidx.annotation.NonNull;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenReturnCallback extends FullScreenContentCallback {
    public final MainDGDGActivity activity;

    public FullScreenReturnCallback(MainDGDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Super is called first, so the base callback's handling runs before navigation resumes.
        this.activity.handlePendingNavigation();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        this.activity.handlePendingNavigation();
    }
}
