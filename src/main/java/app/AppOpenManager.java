/*
 * Shows a cached app open ad whenever the whole process returns to the foreground, and keeps that
 * ad loaded. The constructor registers the manager twice: as activity lifecycle callbacks on the
 * application, which track the current activity, and as an observer of the process lifecycle,
 * whose ON_RESUME drives the show-or-load decision. The ad and its load time live in public
 * fields, and AppOpenLoadCallback and AppOpenContentCallback each receive this manager when a load
 * or show starts. The static flags isShowingAd and shouldShowOnResume are shared with any code
 * that can reach the class.
 */
package app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.alrorio.smart.gps.altimeter.altitude.app.SplashDGActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import ads.AppOpenContentCallback;
import ads.AppOpenLoadCallback;

/**
 * Prefetches App Open Ads.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Stays null until a load succeeds; isAdAvailable and the show path both need it non-null.
     */
    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;
    /**
     * With the initial 0, a non-null ad would count as expired.
     */
    public long loadTime = 0L;

    public final AppDGController appController;
    public static boolean isShowingAd = false;
    /**
     * A false value suppresses exactly one resume; onActivityResumed() then sets it back to true.
     */
    public static boolean shouldShowOnResume = true;

    public AppOpenManager(AppDGController application) {
        this.appController = application;
        // Both registrations must happen here so that currentActivity is tracked before the first
        // process resume arrives.
        appController.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Loads a new ad unless a fresh one is already available.
     */
    public final void loadAd() {
        // A fresh ad is kept rather than replaced, so repeated calls do not start extra requests.
        if (isAdAvailable()) {
            return;
        }
        // Caps the HTTP part of the ad request at 5000 ms (5 seconds).
        AdRequest adRequest = new AdRequest.Builder().setHttpTimeoutMillis(5000).build();
        AppOpenAd.load(appController,appController.getString(R.string.openAppID_hf),adRequest,new AppOpenLoadCallback(this,adRequest));
    }


    /**
     * Check if ad exists and was loaded less than four hours ago.
     */
    public final boolean isAdAvailable() {
        // 14400000 ms is 4 × 60 × 60 × 1000. An ad loaded 3 h 59 min ago passes, but one loaded
        // exactly 4 h ago fails because the comparison is strict.
        return appOpenAd != null && (new Date()).getTime() - this.loadTime < 14400000L;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResumed() {
        // Runs on the process-level resume, not per activity. No ad is shown over the splash
        // activity or after an in-app purchase, and in that case no load starts either.
        if(currentActivity instanceof SplashDGActivity         || AppDGController.isInAppPurchased){
            //dont Show Ads
        }else{
            if (shouldShowOnResume) {
                // Show the ad if one isn't already showing.
                if (!isShowingAd  && isAdAvailable() && appOpenAd != null) {
                    Log.d("771_AppOpenManager__", "Will show ad.");

                    AppOpenContentCallback fullScreenContentCallback =
                            new AppOpenContentCallback(this);

                    if(! AppDGController.isInAppPurchased){
                        if (appOpenAd != null){
                            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                            // Shown over whichever activity last started or resumed.
                            appOpenAd.show(currentActivity);
                        }
                    }

                } else{
                    Log.d("771_AppOpenManager__", "Can not show ad.");
                    // Starts a load when showing is not possible, so a later foreground return can
                    // show it; loadAd() returns at once if a fresh ad already exists.
                    loadAd();
                }
            } else {
                shouldShowOnResume = true;
            }
        }

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity=activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity=activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Any activity stopping clears the flag, including the one the ad covered.
        isShowingAd = false;
    }


    @Override
    public void onActivityCreated( @NonNull Activity activity, @Nullable Bundle bundle) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Any destroyed activity clears the reference, whichever activity it was.
        currentActivity=null;
    }


}
