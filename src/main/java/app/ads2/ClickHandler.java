/*
 * Click listener whose kind picks the action. Kind 0 collapses all altitude panels and kind 1
 * forwards the click to the activity's hiking image view. Any other kind starts a rewarded ad flow
 * from the history fragment, for users without the in-app purchase. That flow shows a full-screen,
 * non-cancelable dialog and then loads a rewarded ad. HighRewardedLoader receives the dialog, the
 * request and both listeners so it can act when loading ends.
 */
package app.ads2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.ui.BaseFragment;
import listeners.AltitudeFragment;

import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import room.HistoryFragment;

public final class ClickHandler implements View.OnClickListener {
    final int kind;
    final Object target;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0 -> ((AltitudeFragment) target).collapseAllPanels();
            case 1 -> {
                MainDGDGActivity activity = (MainDGDGActivity) target;
                // performClick runs whatever listener is set on that view, so the hiking selection
                // is handled in one place.
                activity.hikingImageView.performClick();
            }
            default -> {
                BaseFragment fragment = (HistoryFragment) target;
                AddEditLocationActivity activity = fragment.callbacks;
                // Users with the in-app purchase get no dialog and no ad load.
                if (!AppDGController.isInAppPurchased) {
                    Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.layout_interstitial_ad_dialog);
                    // Neither the back key nor a touch outside closes the dialog, so only code can
                    // dismiss it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Window window = dialog.getWindow();
                    // The dialog fills the screen over a fully transparent background.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    // The ad request gives up on HTTP after 5000 ms.
                    AdRequest adRequest = new AdRequest.Builder().setHttpTimeoutMillis(5000).build();
                    RewardedAdLogCallback rewardListener = new RewardedAdLogCallback();
                    com.applovin.impl.mediation.ads.HistoryUnlockRewardListener mediationListener = new com.applovin.impl.mediation.ads.HistoryUnlockRewardListener();
                    RewardedAd.load(activity, activity.getString(R.string.admob_video_ad_weather_fragment_hf), adRequest, new HighRewardedLoader(activity, adRequest, dialog, rewardListener, mediationListener));
                }
            }
        }
    }
}
