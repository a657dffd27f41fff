/*
 * Checks that each settings row stores its choice, shows it, and shows it again when the screen is
 * reopened. It also checks which choices broadcast "unitsSettingsChanged", how the promotion logos
 * link out, and that the chosen units appear on the Altitude tab and the charts screen. Values are
 * read back through SettingsStore or the "main" preferences file, and reopening builds a new
 * activity that must show them.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.settings.SettingsStore;
import listeners.AltitudeFragment;
import trip.history.TripHistory;
import trip.history.TripWithDetails;

@RunWith(RobolectricTestRunner.class)
public class SettingsDGActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();
    private final SettingsStore store = new SettingsStore();
    private SettingsDGActivity settings;

    /**
     * hideLogos is a static field, so a test that hides the logos must not leave them hidden for
     * the tests after it.
     */
    @After
    public void reset() {
        AppDGController.hideLogos = false;
    }

    private void open() {
        settings = Robolectric.buildActivity(SettingsDGActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Counts every broadcast sent so far with this action, so callers compare the count before and
     * after an action.
     */
    private int unitBroadcasts() {
        return (int) shadowOf(app).getBroadcastIntents().stream().filter(i -> "unitsSettingsChanged".equals(i.getAction())).count();
    }

    /** Taps a settings row, then the dialog's row {@code choice} (none when negative), then the button. */
    private AlertDialog choose(int rowId, int choice, int button) {
        settings.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking a list row selects it as the checked choice before the button is pressed.
        if (choice >= 0) dialog.getListView().performItemClick(null, choice, choice);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void eachChoiceDialogStoresItsRowOnOkOnlyAndTheRowShowsIt() {
        open();
        // Each row holds the settings row to tap, the text view showing its value and the array of
        // labels it offers.
        int[][] rows = {{R.id.clPressureUnit, R.id.tvPressureUnit, R.array.pressureUnits}, {R.id.clTempUnit, R.id.tvTempUnit, R.array.tempUnits},
                {R.id.clWindUnit, R.id.tvWindUnit, R.array.windSpeedUnits}, {R.id.clVisibilityUnit, R.id.tvVisibilityUnit, R.array.visibilityUnits},
                {R.id.clSpeedUnit, R.id.tvSpeedUnit, R.array.speedUnits}, {R.id.clDistanceUnit, R.id.tvDistanceUnit, R.array.distanceUnits},
                {R.id.clGPSCoordFormat, R.id.tvGPSCoordFormat, R.array.gpsCoordinateFormats}, {R.id.clTimeFormat, R.id.tvTimeFormat, R.array.timeFormats},
                {R.id.clLabelSize, R.id.tvLabelSize, R.array.photoLabelSize}};
        String[] keys = {"pressureUnit", "tempUnit", "windSpeedUnit", "visibilityUnit", "speedUnit", "distanceUnit", "gpsCoordFormat", "timeFormat", "photoLabelSize"};
        for (int i = 0; i < keys.length; i++) {
            // Index 1 is chosen for every row, and the row must then show that array entry.
            String chosen = res.getStringArray(rows[i][2])[1];
            // Only the speed and distance units send the units broadcast.
            boolean broadcasts = keys[i].equals("speedUnit") || keys[i].equals("distanceUnit");
            int sent = unitBroadcasts();
            choose(rows[i][0], 1, BUTTON_POSITIVE);
            assertEquals(keys[i], 1, store.getInt(app, keys[i]));
            assertEquals(chosen, text(rows[i][1]));
            assertEquals(keys[i], broadcasts ? sent + 1 : sent, unitBroadcasts());
            // OK without a tap keeps the stored row, which the dialog opens on; Cancel stores nothing.
            assertEquals(1, choose(rows[i][0], -1, BUTTON_POSITIVE).getListView().getCheckedItemPosition());
            choose(rows[i][0], 0, BUTTON_NEGATIVE);
            assertEquals(keys[i], 1, store.getInt(app, keys[i]));
            assertEquals(chosen, text(rows[i][1]));
        }
        int sent = unitBroadcasts();
        // The altitude unit is stored as text under "altitude" rather than as an index. Both OK
        // presses broadcast, even the second one, which changed nothing, so the count rises by 2.
        choose(R.id.clAltitudeUnit, 1, BUTTON_POSITIVE);
        choose(R.id.clAltitudeUnit, -1, BUTTON_POSITIVE);
        choose(R.id.clAltitudeUnit, 2, BUTTON_NEGATIVE);
        assertEquals("feet", app.getSharedPreferences("main", 0).getString("altitude", null));
        assertEquals(sent + 2, unitBroadcasts());

        // A fresh activity must show every stored choice again.
        open();
        assertEquals("Feet", text(R.id.tvAltitudeUnit));
        for (int[] row : rows) assertEquals(res.getStringArray(row[2])[1], text(row[1]));
    }

    @Test
    public void switchesStoreTheirFlagsAndReopenAsStored() {
        open();
        int[] switches = {R.id.gpsSwitch, R.id.locationSwitch, R.id.barometerSwitch};
        // Every switch starts checked, so one click stores false for each of them.
        for (int id : switches) settings.findViewById(id).performClick();
        SharedPreferences main = app.getSharedPreferences("main", 0);
        assertFalse(main.getBoolean("gps", true) || main.getBoolean("location", true) || main.getBoolean("barometer", true));
        open();
        for (int id : switches) assertFalse(((Switch) settings.findViewById(id)).isChecked());
        settings.findViewById(R.id.barometerSwitch).performClick();
        assertTrue(main.getBoolean("barometer", false));
    }

    @Test
    public void labelColourAndSosTextsAreChosenAndStored() {
        open();
        settings.findViewById(R.id.clLabelColor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This colour list is a framework AlertDialog, and tapping a row stores the choice at
        // once, with no button press.
        android.app.AlertDialog colours = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        colours.getListView().performItemClick(null, 2, 2);
        assertEquals(2, store.getInt(app, "photoLabelColor"));
        int colour = res.getIntArray(R.array.photoLabelColors)[2];
        assertEquals(colour, ((GradientDrawable) settings.findViewById(R.id.tvLabelColor).getBackground()).getColor().getDefaultColor());

        editSos(R.id.clSOSNumber, "112", BUTTON_POSITIVE);
        editSos(R.id.clSOSMessage, "Help", BUTTON_POSITIVE);
        // An empty message is stored as empty, and the row then shows "Not set yet".
        editSos(R.id.clSOSMessage, "", BUTTON_POSITIVE);
        // Cancel leaves "112" in place.
        editSos(R.id.clSOSNumber, "999", BUTTON_NEGATIVE);
        assertEquals("112", store.getString(app, "sosNumber"));
        assertEquals("", store.getString(app, "sosMessage"));
        assertEquals("Not set yet", text(R.id.tvSOSMessage));
        open();
        assertEquals("112", text(R.id.tvSOSNumber));
        assertEquals("Not set yet", text(R.id.tvSOSMessage));
        assertEquals(colour, ((GradientDrawable) settings.findViewById(R.id.tvLabelColor).getBackground()).getColor().getDefaultColor());
    }

    private void editSos(int rowId, String value, int button) {
        settings.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(value);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promotionLogosOpenTheStorePageOrTheWebPageUnlessHidden() {
        open();
        settings.findViewById(R.id.ivLogoCompass).performClick();
        assertEquals("market://details?id=com.dga.accurate.compass.direction", shadowOf(settings).getNextStartedActivity().getDataString());
        // No store app: the web listing, and with no browser either, a toast.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.ivLogoLocationCamera).performClick();
        assertEquals("No app found to open play store", ShadowToast.getTextOfLatestToast());
        String web = "https://play.google.com/store/apps/details?id=com.dga.smart.gpslocation.share.photostamp&hl=en";
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        browser.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "browser";
        // Registering a browser for exactly this URL lets the web fallback open when the next logo
        // is tapped.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);
        settings.findViewById(R.id.ivLogoGPSCoordinates).performClick();
        assertEquals(web, shadowOf(settings).getNextStartedActivity().getDataString());

        // With logos hidden, the three logos and textView4 are all GONE.
        AppDGController.hideLogos = true;
        open();
        for (int id : new int[]{R.id.ivLogoGPSCoordinates, R.id.ivLogoLocationCamera, R.id.ivLogoCompass, R.id.textView4})
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
    }

    @Test
    public void infoOpensFromTheAltitudeTabWithABannerAndClosesOnOk() {
        MainDGDGActivity main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AltitudeFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainer)).requireView().findViewById(R.id.ivInfo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoDGDGActivity.class.getName(), intent.getComponent().getClassName());
        InfoDGDGActivity info = Robolectric.buildActivity(InfoDGDGActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout banner = info.findViewById(R.id.adViewFrameLayout);
        // The banner frame holds a single child.
        assertEquals(1, banner.getChildCount());
        ((ViewGroup) banner.getParent()).getChildAt(1).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void unitsChosenInSettingsShowOnTheAltitudeTabAndTheTripCharts() {
        ActivityController<MainDGDGActivity> main = Robolectric.buildActivity(MainDGDGActivity.class).setup();
        // The main screen is paused while settings change, and resume() must pick up the new
        // units.
        main.pause();
        open();
        // Altitude index 1 is feet, and speed index 2 and distance index 2 show as mile/h and
        // Mile.
        choose(R.id.clAltitudeUnit, 1, BUTTON_POSITIVE);
        choose(R.id.clSpeedUnit, 2, BUTTON_POSITIVE);
        choose(R.id.clDistanceUnit, 2, BUTTON_POSITIVE);
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        View altitude = main.get().getSupportFragmentManager().findFragmentById(R.id.flContainer).requireView();
        assertEquals("Altitude (feet)", ((TextView) altitude.findViewById(R.id.tvAltitudeUnitHeader)).getText().toString());
        assertEquals("mile/h", ((TextView) altitude.findViewById(R.id.tvSpeedometerUnit)).getText().toString());

        // An empty trip is enough to check the chart headers, which follow the stored units.
        Intent trip = new Intent(app, ChartsActivity.class).putExtra("historyWithDetails", new Gson().toJson(new TripWithDetails(new TripHistory(), new ArrayList<>())));
        ChartsActivity charts = Robolectric.buildActivity(ChartsActivity.class, trip).setup().get();
        assertEquals("Altitude (feet)", ((TextView) charts.findViewById(R.id.tvAltitudeUnitHeader)).getText().toString());
        assertEquals("Speed (Mile per hour)", ((TextView) charts.findViewById(R.id.tvSpeedUnitHeader)).getText().toString());
        assertEquals("Distance (Mile)", ((TextView) charts.findViewById(R.id.tvDistanceUnitHeader)).getText().toString());
    }
}
