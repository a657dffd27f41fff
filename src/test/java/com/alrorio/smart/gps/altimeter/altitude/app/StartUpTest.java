/*
 * Drives the app's launch path under Robolectric. The splash screen's delayed step fires once the
 * main looper is idled, and it starts the welcome slides on a first start or the main screen once
 * the slides were finished. It must still move on when consent or ad loading fails. The failure
 * switches and the purchase flag are static and shared across tests, so reset() restores them
 * after each test. The last test checks that bottom navigation swaps the fragment hosted in the
 * container.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.StandInAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.settings.SettingsStore;
import app.ui.CompassFragment;
import listeners.AltitudeFragment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * Runs after every test because these flags are static and would otherwise carry into the next
     * test's splash run.
     */
    @After
    public void reset() {
        StandInAds.failLoads = false;
        UserMessagingPlatform.failConsentUpdate = false;
        AppDGController.isInAppPurchased = false;
    }

    /**
     * Builds and fully starts the splash, then moves the main looper's clock five seconds ahead so
     * its delayed step fires, and returns the activity the splash started next; callers read its
     * component straight away, so a splash that started nothing fails them.
     */
    private Intent splashLeadsTo() {
        SplashDGActivity splash = Robolectric.buildActivity(SplashDGActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartCountsAndOpensTheWelcomeSlidesUnpaid() {
        Intent next = splashLeadsTo();
        assertEquals(WelcomeDGActivity.class.getName(), next.getComponent().getClassName());
        // On a fresh store a single splash run leaves 1 under this key, so the splash counted this
        // start.
        assertEquals(1, new SettingsStore().getInt(RuntimeEnvironment.getApplication(), "ratingDialogFirstTimeCounter"));
        assertFalse(AppDGController.isInAppPurchased);
    }

    @Test
    public void consentOrAdFailureStillLeadsOn() {
        // Each failure is tried alone: the consent switch is cleared before the ad switch is set,
        // so the second run exercises only failed ad loads.
        UserMessagingPlatform.failConsentUpdate = true;
        assertEquals(WelcomeDGActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
        UserMessagingPlatform.failConsentUpdate = false;
        StandInAds.failLoads = true;
        assertEquals(WelcomeDGActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
    }

    @Test
    public void anInterstitialClosedOnTheSplashLeadsOn() {
        // The flag is true only while the splash is created and is cleared before the looper runs,
        // so the creation phase and the delayed step see different values.
        AppDGController.isInAppPurchased = true;
        SplashDGActivity splash = Robolectric.buildActivity(SplashDGActivity.class).setup().get();
        // The store held no purchase, as the splash's purchase query then records, so the delayed
        // step shows the interstitial.
        AppDGController.isInAppPurchased = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(WelcomeDGActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomeSlidesStepToFinishThenTheMainScreenOnEveryLaterStart() {
        WelcomeDGActivity welcome = Robolectric.buildActivity(WelcomeDGActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.vpSlides);
        Button next = welcome.findViewById(R.id.btnNext);
        assertEquals(9, pager.getAdapter().getCount());
        // Nine slides with indexes 0 to 8: eight clicks reach index 8, the last, where the button
        // reads Finish and a ninth click leaves the slides.
        for (int i = 0; i < 8; i++) next.performClick();
        assertEquals(8, pager.getCurrentItem());
        assertEquals("Finish", next.getText().toString());
        assertEquals("History Charts", ((TextView) welcome.findViewById(R.id.tvHeader)).getText().toString());
        next.performClick();
        assertEquals(MainDGDGActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Stored settings persist within this test, so a splash started after the slides were
        // finished goes straight to the main screen.
        assertEquals(MainDGDGActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
    }

    @Test
    public void bottomNavigationSwitchesTheHostedTab() {
        MainDGDGActivity main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        // Idling lets the first fragment transaction commit before the container is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof AltitudeFragment);
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigationView);
        nav.setSelectedItemId(R.id.compass_fragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof CompassFragment);
        // On the compass tab the delete-all button is hidden.
        assertEquals(View.GONE, main.deleteAllButton.getVisibility());
    }
}
