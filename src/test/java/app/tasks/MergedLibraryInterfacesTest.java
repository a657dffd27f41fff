/*
 * Robolectric tests check two app classes through library-defined entry points.
 * ConsentFailureHandler, built with 2, rebuilds ExoPlayer ratings from bundles, and
 * AppOpenManager_LifecycleAdapter forwards lifecycle events to AppOpenManager's resume handler.
 * The adapter test works on the static shouldShowOnResume flag and sets it back to true before it
 * ends.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;

import com.google.android.exoplayer2.HeartRating;
import com.google.android.exoplayer2.StarRating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppOpenManager;
import app.AppOpenManager_LifecycleAdapter;
import app.ads2.ConsentFailureHandler;
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;

/** The library interfaces that were merged into app classes do what their calls say. */
@RunWith(RobolectricTestRunner.class)
public class MergedLibraryInterfacesTest {

    @Test
    public void ratingCreatorReadsTheRatingTypeAndRejectsAnUnknownOne() {
        ConsentFailureHandler creator = new ConsentFailureHandler(2);
        Bundle heart = new HeartRating(true).toBundle();
        // A bundle made by HeartRating or StarRating carries its rating type, so fromBundle
        // rebuilds the matching class along with its values.
        assertTrue(((HeartRating) creator.fromBundle(heart)).isHeart());
        Bundle star = new StarRating(5, 3f).toBundle();
        assertEquals(3f, ((StarRating) creator.fromBundle(star)).getStarRating(), 0f);
        Bundle unknown = new Bundle();
        // Type 9 matches no rating type, so fromBundle throws IllegalArgumentException. The
        // AssertionError is reached only if the call returns.
        unknown.putInt(g6.RatingBundleKeys.FIELD_RATING_TYPE, 9);
        try {
            creator.fromBundle(unknown);
            throw new AssertionError("an unknown rating type must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void generatedLifecycleAdapterResumesTheAppOpenManagerOncePerLogger() {
        AppOpenManager manager = new AppOpenManager((AppDGController) RuntimeEnvironment.getApplication());
        AppOpenManager_LifecycleAdapter adapter = new AppOpenManager_LifecycleAdapter(manager);
        MethodCallsLogger logger = new MethodCallsLogger();
        AppOpenManager.shouldShowOnResume = false;
        // The first ON_RESUME with this logger runs the resume handler, which sets the flag.
        adapter.callMethods(null, Lifecycle.Event.ON_RESUME, false, logger);
        assertTrue(AppOpenManager.shouldShowOnResume);
        AppOpenManager.shouldShowOnResume = false;
        // This logger has already recorded the call, so a second ON_RESUME with it does not run
        // the handler again.
        adapter.callMethods(null, Lifecycle.Event.ON_RESUME, false, logger);
        assertFalse(AppOpenManager.shouldShowOnResume);
        // ON_PAUSE with a fresh logger leaves the flag unchanged.
        adapter.callMethods(null, Lifecycle.Event.ON_PAUSE, false, new MethodCallsLogger());
        assertFalse(AppOpenManager.shouldShowOnResume);
        AppOpenManager.shouldShowOnResume = true;
        // No activity was handed to the manager, so it holds none.
        assertNull(manager.currentActivity);
    }
}
