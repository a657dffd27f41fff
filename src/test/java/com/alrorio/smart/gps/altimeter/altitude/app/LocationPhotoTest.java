/*
 * Exercises the photo flows of the location screens under Robolectric: taking a picture, stamping
 * it, saving or replacing it, restyling the stamp, and previewing and sharing a saved photo. A
 * ContentProvider registered under the MediaStore authority turns each insert into a real file in
 * external storage, so saves leave files whose sizes the tests can check. setUp clears
 * FileProvider's static root cache, installs that provider, stores false for the tour and grants
 * the camera; reset clears AppDGController.locationSaved afterwards. takePhoto answers the capture
 * request by writing a JPEG with an orientation tag into the camera file. The tests then check the
 * shown bitmap, the stamp text, the entries stored in PreferenceStore, the permission and cancel
 * paths, and the shared Uri.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.MyLocation;
import app.settings.SettingsStore;
import app.storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class LocationPhotoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store: each insert becomes a file under external storage at its RELATIVE_PATH. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Holds files in insert order; an item Uri's id is its index in this list, which query
         * reads back.
         */
        private final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Builds the file path from RELATIVE_PATH and DISPLAY_NAME, which every insert must
         * supply; the first insert gets id 0, the second id 1, and so on.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            files.add(file);
            Uri item = ContentUris.withAppendedId(uri, files.size() - 1);
            dir.mkdirs();
            // A folder that cannot be written fails the open, as a device's media store does.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (IOException e) {
                    // A FileNotFoundException becomes a null stream, so the app's open fails for
                    // that item.
                    return null;
                }
            });
            return item;
        }
        /**
         * Answers with one row holding the file path for the Uri's id, whatever the selection, so
         * it fits a projection of exactly one column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{files.get((int) ContentUris.parseId(uri)).getPath()});
            return cursor;
        }
        /**
         * Every item is reported as a JPEG.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static map, which would keep an earlier test's data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Inserts that the app makes into the media store reach MediaStoreProvider from here on.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Stores false under prefShowTour before any activity is built.
        new SettingsStore().setBoolean(app, "prefShowTour", false);
        // Camera permission is granted by default; the permission test denies it itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void reset() {
        // A save can leave this static flag set, and it would carry over into the next test.
        AppDGController.locationSaved = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every helper location has the same coordinates, altitude, timestamps and address and differs
     * only in name; both the decimal and the degree forms are filled, so either coordinate format
     * can be stamped.
     */
    private static MyLocation location(String name) {
        MyLocation location = new MyLocation("-33.8567844", "33° 51' 24'' S", "151.2152967", "151° 12' 55'' E", "58.40",
                "01/02/2024 13:14:15", "01/02/2024 01:14:15 PM", "Bennelong Point");
        location.name = name;
        return location;
    }

    /** Opens the screen as the app does and answers the camera with a 40x20 JPEG whose EXIF says "rotate 90°". */
    private TakePictureDGActivity takePhoto(Intent open) throws Exception {
        // With the camera already granted, setup() leaves the screen having started the capture
        // request read just below.
        TakePictureDGActivity picture = Robolectric.buildActivity(TakePictureDGActivity.class, open).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(picture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes into the file behind the Uri it was handed.
        File shot = picture.getEasyImage().cameraFile.file;
        try (OutputStream out = new FileOutputStream(shot)) {
            // 40 wide by 20 high, so an applied rotation shows up as a 20 by 40 bitmap.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        // saveAttributes rewrites the file, so it must run after the try block has closed the JPEG
        // stream.
        exif.saveAttributes();
        // The result carries no data, so the screen has to read the image from the camera file
        // written above.
        shadowOf(picture).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        return picture;
    }

    @Test
    public void aPhotoFromTheMainScreenIsTurnedUprightStampedAndSavedAsANewLocation() throws Exception {
        ActivityController<MainDGDGActivity> controller = Robolectric.buildActivity(MainDGDGActivity.class).setup();
        MainDGDGActivity main = controller.get();
        Location fix = new Location("gps");
        fix.setLatitude(-33.8567844);
        fix.setLongitude(151.2152967);
        fix.setAltitude(58.4);
        // The fix and address go in through the activity's own callbacks and match location(), so
        // the stamp and the saved entry can be compared with it.
        main.onLocationUpdated(fix);
        main.onAddressUpdated("Bennelong Point");
        // The menu tap only records the Intent, which takePhoto then uses to build the picture
        // screen.
        shadowOf(main).clickMenuItem(R.id.actionTakePicture);
        TakePictureDGActivity picture = takePhoto(shadowOf(main).getNextStartedActivity());

        Bitmap shown = ((BitmapDrawable) picture.getPhotoView().getDrawable()).getBitmap();
        // Width and height are swapped from the 40 by 20 source, which shows that the orientation
        // tag was honoured.
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        String stamp = picture.getInfoText().getText().toString();
        // Date/Time follows the current clock, so it is matched by pattern; with default settings
        // it has a 12-hour form with AM or PM.
        assertTrue(stamp, stamp.matches("Altitude: 58.40 m\nLatitude: -33.8567844\nLongitude: 151.2152967\n"
                + "Date/Time: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M\nAddress: Bennelong Point"));

        shadowOf(picture).clickMenuItem(R.id.save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A first click with no title must only show a toast and leave the dialog open, so the
        // second click on the same dialog can save.
        dialog.findViewById(R.id.btnYes).performClick();
        assertEquals("Please enter title", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etTitle)).setText("Opera House");
        dialog.findViewById(R.id.btnYes).performClick();

        // The store is empty before this save, so the new location is at index 0.
        MyLocation saved = (MyLocation) new PreferenceStore(app).getLocations().get(0);
        assertEquals("Opera House", saved.name);
        assertEquals("-33.8567844", saved.latitude);
        // note holds the saved image path, which must lie under Pictures/GPSAltimeter/saved_images
        // with the GPSAltimeter_ prefix, the path MediaStoreProvider builds from the insert's
        // columns.
        assertTrue(saved.note, saved.note.contains("Pictures/GPSAltimeter/saved_images/GPSAltimeter_"));
        assertTrue(new File(saved.note).length() > 0);
        assertTrue(picture.isFinishing());

        // After the save, pausing and resuming the main screen must switch its bottom navigation
        // to the saved tab.
        controller.pause().resume();
        idle();
        assertEquals(R.id.saved_fragment, main.bottomNavigationView.getSelectedItemId());
    }

    @Test
    public void aPhotoForASavedLocationReplacesItsPictureWithTheChosenFormats() throws Exception {
        PreferenceStore store = new PreferenceStore(app);
        ArrayList<MyLocation> locations = new ArrayList<>();
        locations.add(location("Harbour"));
        locations.add(location("Opera House"));
        store.saveLocations(locations);
        SettingsStore settings = new SettingsStore();
        // Stores 1 for coordinate and time format and feet for altitude; the stamp below then
        // expects degree coordinates, a time with seconds, and 58.40 m × 3.28084 ≈ 191.60 ft.
        settings.setInt(app, 1, "gpsCoordFormat");
        settings.setInt(app, 1, "timeFormat");
        app.getSharedPreferences("main", 0).edit().putString("altitude", "feet").commit();

        // Gives entry 1 an existing picture, so the failed save can be shown to leave it alone.
        locations.get(1).note = "old.jpg";
        store.saveLocations(locations);
        Intent open = new Intent(app, TakePictureDGActivity.class)
                .putExtra("location", locations.get(1)).putExtra("update_index", 1);
        TakePictureDGActivity picture = takePhoto(open);
        String stamp = picture.getInfoText().getText().toString();
        assertTrue(stamp, stamp.matches("Altitude: 191.60 ft\nLatitude: 33° 51' 24'' S\nLongitude: 151° 12' 55'' E\n"
                + "Date/Time: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\nAddress: Bennelong Point"));

        // With the pictures folder unwritable the entry keeps its picture and the screen stays for another try.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/GPSAltimeter");
        folder.getParentFile().mkdirs();
        // A plain file sits where the folder should be, so the provider's mkdirs fails and opening
        // the output stream gives null.
        assertTrue(folder.createNewFile());
        shadowOf(picture).clickMenuItem(R.id.save);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(picture.isFinishing());
        assertEquals("old.jpg", ((MyLocation) store.getLocations().get(1)).note);
        // With the blocking file deleted, a second save on the same screen succeeds.
        assertTrue(folder.delete());
        shadowOf(picture).clickMenuItem(R.id.save);
        assertEquals("Image Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(picture.isFinishing());
        ArrayList<MyLocation> after = store.getLocations();
        assertEquals(2, after.size());
        // Entry 0 is untouched, keeping its empty note, and only entry 1 gets the new path.
        assertEquals("", after.get(0).note);
        assertEquals("Opera House", after.get(1).name);
        assertTrue(new File(after.get(1).note).length() > 0);
    }

    @Test
    public void colourAndSizeMenusRestyleTheStamp() throws Exception {
        // update_index -1 and an empty name open the screen for a location that is not stored yet.
        TakePictureDGActivity picture = takePhoto(new Intent(app, TakePictureDGActivity.class)
                .putExtra("location", location("")).putExtra("update_index", -1));
        // The starting size is the baseline that the third size choice must exceed.
        float medium = picture.getInfoText().getTextSize();

        shadowOf(picture).clickMenuItem(R.id.actionTextColor);
        idle();
        DialogFragment colours = (DialogFragment) picture.getSupportFragmentManager().findFragmentByTag("colorsDialog");
        ((android.app.AlertDialog) colours.getDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals(0xFFF44336, picture.getInfoText().getCurrentTextColor());

        shadowOf(picture).clickMenuItem(R.id.actionTextSize);
        // Sizes come from an AppCompat AlertDialog, not a fragment, and the choice applies only
        // once the positive button is pressed.
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        sizes.getListView().performItemClick(null, 2, 2);
        sizes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(picture.getInfoText().getTextSize() > medium);
        // Changing the size must keep the colour chosen earlier.
        assertEquals(0xFFF44336, picture.getInfoText().getCurrentTextColor());
    }

    /** Answers the screen's camera permission prompt the way the system does. */
    private static void answerPrompt(Activity screen, int result) {
        ShadowActivity.IntentForResult prompt = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 100 is the one the screen uses when it asks for the camera.
        assertEquals(100, prompt.requestCode);
        // The result carries the permission name and its outcome in the extras that Robolectric's
        // permission flow reads.
        shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void theCameraIsOpenedOnlyOnceAllowedAndANoShotOrCancelClosesTheScreen() {
        // Denied before the screen is built, so the screen has to ask as it starts.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Intent open = new Intent(app, TakePictureDGActivity.class)
                .putExtra("location", location("")).putExtra("update_index", -1);
        TakePictureDGActivity refused = Robolectric.buildActivity(TakePictureDGActivity.class, open).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        answerPrompt(refused, PackageManager.PERMISSION_DENIED);
        // A refusal closes the screen without asking again; the next visit asks, and a grant opens the camera.
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivityForResult());
        TakePictureDGActivity picture = Robolectric.buildActivity(TakePictureDGActivity.class, open).setup().get();
        // Granted on the application as well, so the state the app checks agrees with the grant
        // the prompt reports.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answerPrompt(picture, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult camera = shadowOf(picture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera file is left empty, and a RESULT_OK with no shot must still close the screen.
        shadowOf(picture).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(picture.isFinishing());

        TakePictureDGActivity cancelled = Robolectric.buildActivity(TakePictureDGActivity.class, open).setup().get();
        // Permission is granted by now, so this screen goes straight to the camera, and cancelling
        // it must close the screen.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void aSavedLocationsPhotoOpensInThePreviewAndIsSharedThroughTheFileProvider() throws Exception {
        // The file is created empty; the preview and share paths need only the file to exist.
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/GPSAltimeter/saved_images/GPSAltimeter_1.jpg");
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        MyLocation location = location("Opera House");
        location.note = photo.getPath();
        ArrayList<MyLocation> locations = new ArrayList<>();
        locations.add(location);
        new PreferenceStore(app).saveLocations(locations);
        MainDGDGActivity main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        main.bottomNavigationView.setSelectedItemId(R.id.saved_fragment);
        idle();
        RecyclerView list = main.findViewById(R.id.locationsRecyclerView);
        // Tapping the row's image must open the preview with the stored path as the "path" extra.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.locationImageView).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(photo.getPath(), open.getStringExtra("path"));

        PicShowDGActivity preview = Robolectric.buildActivity(PicShowDGActivity.class, open).setup().get();
        assertFalse(preview.isFinishing());
        assertEquals("Picture Preview", preview.getSupportActionBar().getTitle());
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.name = "org.example.share.Send";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.packageName = target.activityInfo.applicationInfo.packageName = "org.example.share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), target);
        shadowOf(preview).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        // No toast is expected, since the file exists and a target was found.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri is built from the FileProvider authority, the root name external and the path
        // relative to external storage, so it maps back to the file created above.
        assertEquals("content://com.alrorio.smart.gps.altimeter.altitude.app.provider/external/Pictures/GPSAltimeter/saved_images/GPSAltimeter_1.jpg",
                stream.toString());

        // With the file gone, opening the same preview again must show a toast and close the
        // screen.
        assertTrue(photo.delete());
        PicShowDGActivity gone = Robolectric.buildActivity(PicShowDGActivity.class, open).setup().get();
        assertEquals("File deleted from memory", ShadowToast.getTextOfLatestToast());
        assertTrue(gone.isFinishing());
    }
}
