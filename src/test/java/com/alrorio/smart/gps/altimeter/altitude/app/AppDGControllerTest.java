/*
 * Robolectric tests of the ads and purchases handled by AppDGController and the billing listeners.
 * They cover full-screen ad callbacks, banner fallback, app-open ads on return to the foreground,
 * purchase restore at the splash, the pricing dialog and history unlocking. Store replies are
 * delivered by building the listeners and calling their response methods with constructed Purchase
 * and ProductDetails objects. StandInAds.failLoads decides whether ad loads succeed. The paid
 * flag, failLoads and the process lifecycle are shared statics, so reset clears the flags and
 * stops the process after every test.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.applovin.impl.sdk.ad.ProductPricesListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.AppOpenContentCallback;
import app.AppOpenManager;
import app.ads2.BillingSetupListener;
import app.ads2.PurchaseAnalyticsListener;
import app.ads2.PurchaseBridgeListener;
import app.ads2.PurchaseRestoreListener;
import app.ads2.PurchaseUpdateListener;
import app.settings.SettingsStore;
import app.ui.CompassFragment;
import kotlin.jvm.internal.Ref;
import room.HistoryFragment;

@RunWith(RobolectricTestRunner.class)
public class AppDGControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        StandInAds.failLoads = false;
        AppDGController.isInAppPurchased = false;
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BillingResult ok() {
        // Response code 0 is the billing library's OK code.
        return BillingResult.newBuilder().setResponseCode(0).build();
    }

    /** A purchase as the store reports it; raw state 4 is a pending one. */
    private static Purchase purchase(String product, int state, boolean acknowledged) throws Exception {
        // The JSON carries only the product id, the raw state, the acknowledged flag and a token
        // built from the product id; these tests treat state 0 as a completed purchase.
        return new Purchase("{\"productId\":\"" + product + "\",\"purchaseState\":" + state + ",\"acknowledged\":" + acknowledged
                + ",\"purchaseToken\":\"token-" + product + "\"}", "signature");
    }

    private boolean stored(String key) {
        // Purchase keys are stored as booleans in the mpPref preferences and read as false when
        // absent.
        return app.getSharedPreferences("mpPref", 0).getBoolean(key, false);
    }

    private <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private static int bannerChildren(Activity activity) {
        // This counts the views in the banner frame; 0 means no banner was added.
        return ((FrameLayout) activity.findViewById(R.id.adViewFrameLayout)).getChildCount();
    }

    @Test
    public void everyFullScreenCallAnswersItsCallbackWhetherOrNotAnAdShows() {
        Activity screen = start(InfoDGDGActivity.class);
        List<String> heard = new ArrayList<>();
        FullScreenContentCallback callback = new FullScreenContentCallback() {
            public void onAdShowedFullScreenContent() { heard.add("shown"); }
            public void onAdDismissedFullScreenContent() { heard.add("dismissed"); }
            public void onAdFailedToShowFullScreenContent(AdError error) { heard.add("failed"); }
        };
        // With loads working, the interstitial shows and is dismissed while the looper drains,
        // which adds shown and then dismissed.
        AppDGController.showInterstitialAd(screen, callback);
        idle();
        StandInAds.failLoads = true;
        AppDGController.showSplashAd(screen, callback);
        idle();
        AppDGController.isInAppPurchased = true;
        // The splash call with failing loads and this paid call add the last two entries. The paid
        // call needs no looper drain, because the assert follows it directly.
        AppDGController.showInterstitialAd(screen, callback);
        assertEquals(List.of("shown", "dismissed", "failed", "dismissed"), heard);
    }

    @Test
    public void bannerFallsBackToTheDefaultUnitAndIsLeftOutWhenBothFailOrForPayingUsers() {
        StandInAds.failLoads = true;
        SettingsDGActivity settings = start(SettingsDGActivity.class);
        assertEquals(0, bannerChildren(settings));
        // Both units already failed during setup, so nothing was added; this call starts the load
        // chain again.
        AppDGController.loadBannerAd(settings.findViewById(R.id.adViewFrameLayout), settings);
        // Runs after the first unit's answer, before the fallback unit's.
        new Handler(Looper.getMainLooper()).post(() -> StandInAds.failLoads = false);
        // The first unit fails, the posted task turns loads back on, and the fallback unit then
        // loads and adds one banner.
        idle();
        assertEquals(1, bannerChildren(settings));
        AppDGController.isInAppPurchased = true;
        // A paying user's new settings screen gets no banner at all.
        assertEquals(0, bannerChildren(start(SettingsDGActivity.class)));
    }

    /** The process goes to the background and comes back, as ProcessLifecycleOwner reports it. */
    private static void backToTheForeground() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        idle();
    }

    @Test
    public void appOpenAdShowsOnReturnToTheForegroundButNotOverTheSplashNorForPayingUsers() {
        AppOpenManager.shouldShowOnResume = true; // a permission prompt elsewhere may have asked to skip a return
        start(MainDGDGActivity.class);
        AppOpenManager manager = null;
        // The manager is found among the application's registered activity lifecycle callbacks,
        // which are read through reflection because that list is private.
        for (Object callbacks : (List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks"))
            if (callbacks instanceof AppOpenManager) manager = (AppOpenManager) callbacks;
        assertNotNull("the application starts the app-open manager", manager);
        // The first return only loads an ad. The second return shows that ad, giving it an
        // AppOpenContentCallback, and loads a fresh ad in its place.
        backToTheForeground();
        AppOpenAd first = manager.appOpenAd;
        assertNotNull(first);
        backToTheForeground();
        assertTrue(first.getFullScreenContentCallback() instanceof AppOpenContentCallback);
        AppOpenAd next = manager.appOpenAd;
        assertNotNull(next);
        assertNotSame(first, next);
        AppDGController.isInAppPurchased = true;
        // A paying user's return shows nothing, and neither does a return while the splash is
        // resumed, so the ad loaded second never gets a callback.
        backToTheForeground();
        AppDGController.isInAppPurchased = false;
        Robolectric.buildActivity(SplashDGActivity.class).create().start().resume();
        backToTheForeground();
        assertNull(next.getFullScreenContentCallback());
    }

    @Test
    public void splashRestoresTheInAppPurchaseWhichThenRemovesTheAds() throws Exception {
        SplashDGActivity splash = Robolectric.buildActivity(SplashDGActivity.class).setup().get();
        // An in-app purchase in state 0 that is not yet acknowledged is enough to set the paid
        // flag and both stored keys; after that, new screens get no banner.
        new PurchaseAnalyticsListener(splash).onQueryPurchasesResponse(ok(), List.of(purchase("remove_ads", 0, false)));
        assertTrue(AppDGController.isInAppPurchased);
        assertTrue(stored("is_in_app_purchased") && stored("isLifeTimeMemberShip"));
        assertEquals(0, bannerChildren(start(InfoDGDGActivity.class)));
        SplashDGActivity again = Robolectric.buildActivity(SplashDGActivity.class).setup().get();
        // A paid splash hides its ad loading text and, after four seconds of looper time, goes
        // straight to the welcome screen.
        assertEquals(View.GONE, again.findViewById(R.id.tvLoadingAd).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(WelcomeDGActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashRestoreFallsBackToTheSubscriptionAndLeavesPendingPurchasesUnpaid() throws Exception {
        SplashDGActivity splash = Robolectric.buildActivity(SplashDGActivity.class).setup().get();
        // A pending in-app purchase pays for nothing, which leaves the subscription as the only
        // way left to restore.
        new PurchaseAnalyticsListener(splash).onQueryPurchasesResponse(ok(), List.of(purchase("remove_ads", 4, false)));
        assertFalse(AppDGController.isInAppPurchased || stored("is_in_app_purchased"));
        // No in-app purchase, so the subscriptions were asked for; the store answers with one.
        new PurchaseRestoreListener(new Ref.BooleanRef(), splash).onQueryPurchasesResponse(ok(), List.of(purchase("dga_altimeter_subscriptions", 0, true)));
        // A bought subscription sets the flag and the stored key, but not the lifetime key that
        // the in-app product set in the test before.
        assertTrue(AppDGController.isInAppPurchased && stored("is_in_app_purchased"));
        assertFalse(stored("isLifeTimeMemberShip"));
        // A later answer that holds only a pending subscription clears both again, so the restore
        // result follows the latest store answer.
        new PurchaseRestoreListener(new Ref.BooleanRef(), splash).onQueryPurchasesResponse(ok(), List.of(purchase("dga_altimeter_subscriptions", 4, false)));
        assertFalse(AppDGController.isInAppPurchased || stored("is_in_app_purchased"));
    }

    private Intent paidSplashWhosePurchaseIsGone() {
        AppDGController.isInAppPurchased = true;
        SplashDGActivity splash = Robolectric.buildActivity(SplashDGActivity.class).setup().get();
        // The test starts paid, and an empty purchase list clears the flag. Four seconds of looper
        // time let the splash finish before the next started screen is read.
        new PurchaseAnalyticsListener(splash).onQueryPurchasesResponse(ok(), List.of());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aPurchaseNoLongerFoundBringsTheSplashInterstitialBackThenTheNextScreen() {
        assertEquals(WelcomeDGActivity.class.getName(), paidSplashWhosePurchaseIsGone().getComponent().getClassName());
        // With loads working, the splash interstitial runs without any toast, and the next screen
        // is still the welcome one.
        assertNull(ShadowToast.getLatestToast());
        StandInAds.failLoads = true;
        assertEquals(WelcomeDGActivity.class.getName(), paidSplashWhosePurchaseIsGone().getComponent().getClassName());
        // When the interstitial cannot load, the splash shows a toast and still moves on to the
        // same screen.
        assertEquals("No ads available", ShadowToast.getTextOfLatestToast());
    }

    private static ProductDetails details(String json) throws Exception {
        // ProductDetails is built through its non-public String constructor, which parses the
        // JSON, called by reflection.
        Constructor<ProductDetails> store = ProductDetails.class.getDeclaredConstructor(String.class);
        store.setAccessible(true);
        return store.newInstance(json);
    }

    private static String phase(String price, String period) {
        // This builds one subscription offer with a single pricing phase. The period text doubles
        // as the offer token, so each offer is told apart by its billing period.
        return "{\"offerIdToken\":\"" + period + "\",\"pricingPhases\":[{\"formattedPrice\":\"" + price + "\",\"billingPeriod\":\"" + period
                + "\",\"priceAmountMicros\":1,\"priceCurrencyCode\":\"USD\",\"recurrenceMode\":1}]}";
    }

    private static ListView pricingChoices(MainDGDGActivity main) {
        ((CompassFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainer)).upgradeImage.performClick();
        idle();
        // Tapping the compass fragment's upgrade image shows a dialog fragment tagged dialog, and
        // that fragment's AlertDialog list holds the pricing choices.
        return ((AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()).getListView();
    }

    @Test
    public void storePricesReachThePricingDialogWhoseChoicesBuyThem() throws Exception {
        MainDGDGActivity main = start(MainDGDGActivity.class);
        // The main screen creates its billing client during setup.
        assertNotNull(main.getBillingClient());
        main.bottomNavigationView.setSelectedItemId(R.id.compass_fragment);
        idle();
        // No store here: a choice without the store's product says so.
        pricingChoices(main).performItemClick(null, 2, 2);
        assertEquals("Prices are not available from the store", ShadowToast.getTextOfLatestToast());
        // Connected on a device: both product queries are built and sent.
        new BillingSetupListener(main).onBillingSetupFinished(ok());
        idle();
        // Each product query gets its own answer: first the in-app product, then the subscription
        // with its weekly and monthly offers.
        ProductPricesListener answer = new ProductPricesListener(main);
        answer.onProductDetailsResponse(ok(), QueryProductDetailsResult.create(List.of(details("{\"productId\":\"remove_ads\",\"type\":\"inapp\","
                + "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$9.99\",\"priceAmountMicros\":1,\"priceCurrencyCode\":\"USD\"}}")), List.of()));
        answer.onProductDetailsResponse(ok(), QueryProductDetailsResult.create(List.of(details("{\"productId\":\"dga_altimeter_subscriptions\",\"type\":\"subs\","
                + "\"subscriptionOfferDetails\":[" + phase("$0.99", "P1W") + "," + phase("$2.99", "P1M") + "]}")), List.of()));
        ListView choices = pricingChoices(main);
        // The choices are ordered weekly, monthly, lifetime, and each label joins the period name
        // with the store's formatted price.
        assertEquals(List.of("Weekly: $0.99", "Monthly: $2.99", "Lifetime: $9.99"),
                List.of(choices.getAdapter().getItem(0), choices.getAdapter().getItem(1), choices.getAdapter().getItem(2)));
        // The weekly offer goes to the store's purchase flow, which this unconnected client refuses.
        choices.performItemClick(null, 0, 0);
        assertEquals("The purchase could not start", ShadowToast.getTextOfLatestToast());
        // A failed launch leaves the flag off; only the store's later update below sets it.
        assertFalse(AppDGController.isInAppPurchased);
        // What the store reports bought is handled as a restored purchase.
        new PurchaseUpdateListener(main).onPurchasesUpdated(ok(), List.of(purchase("remove_ads", 0, true)));
        // An acknowledged in-app purchase reported through the update listener sets both the flag
        // and the stored key.
        assertTrue(AppDGController.isInAppPurchased && stored("is_in_app_purchased"));
    }

    private HistoryFragment historyTab() {
        MainDGDGActivity main = start(MainDGDGActivity.class);
        main.bottomNavigationView.setSelectedItemId(R.id.actionHistory);
        idle();
        return (HistoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    @Test
    public void aSubscriptionFoundFromAnyScreenIsAcknowledgedAndUnlocksTheHistoryWithoutAnAd() throws Exception {
        HistoryFragment history = historyTab();
        MainDGDGActivity main = (MainDGDGActivity) history.requireActivity();
        main.consume(history.requireView());
        // The store's answer: an unacknowledged subscription, acknowledged through the screen's billing client.
        new PurchaseBridgeListener(main, 0).onQueryPurchasesResponse(ok(), List.of(purchase("dga_altimeter_subscriptions", 0, false)));
        // The subscription was not yet acknowledged, but it still sets the flag and the stored key
        // through this listener.
        assertTrue(AppDGController.isInAppPurchased && stored("is_in_app_purchased"));
        Dialog before = ShadowDialog.getLatestDialog();
        history.watchAdButton.performClick();
        // With the flag set, the watch-ad button opens no new dialog, so the latest dialog is
        // still the one from before.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rewardedAdFallsBackThroughItsUnitsAndOnlyClosesItsDialogWhenAllFail() {
        HistoryFragment history = historyTab();
        StandInAds.failLoads = true;
        // The click shows a waiting dialog at once. The units' failures arrive while the looper
        // drains, and only after the last one fails is the dialog closed, with no unlock time
        // stored.
        history.watchAdButton.performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        idle();
        assertFalse(waiting.isShowing());
        assertEquals(0L, new SettingsStore().getLong(app, "timeOfVideoViewedToUnlockHistory"));
        history.watchAdButton.performClick();
        waiting = ShadowDialog.getLatestDialog();
        // The posted task runs after the first unit's failure, so a later unit loads and the ad is
        // watched; that stores a positive unlock time and closes the dialog.
        new Handler(Looper.getMainLooper()).post(() -> StandInAds.failLoads = false);
        idle();
        assertFalse(waiting.isShowing());
        assertTrue(new SettingsStore().getLong(app, "timeOfVideoViewedToUnlockHistory") > 0);
    }
}
