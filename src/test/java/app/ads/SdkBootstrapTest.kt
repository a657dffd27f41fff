/*
 * Robolectric tests check how the SDK's startup objects are wired together. SdkCore starts only
 * when it is handed a context whose application context is an Application. ServiceLocator and
 * AdComponentRegistry build each dependency on first use and then return the cached instance.
 * Small adapter classes return exactly what they are built from. SdkCore.sdk is state shared
 * across tests, so the first test clears its application before calling initialize.
 */
package app.ads

import android.content.Context
import android.content.ContextWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SdkBootstrapTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun initializeStartsOnlyWithAnApplication() {
        // Clearing the shared application first keeps this test from depending on an earlier
        // initialize call in the same process.
        SdkCore.sdk.application = null
        // This wrapper returns itself as its application context, so that context is not an
        // Application and initialize must leave the SDK unstarted.
        SdkCore.initialize(object : ContextWrapper(app) {
            override fun getApplicationContext(): Context = this
        })
        assertFalse(SdkCore.isStarted())
        SdkCore.initialize(app)
        assertTrue(SdkCore.isStarted())
        assertSame(app, SdkCore.sdk.application)
    }

    @Test
    fun serviceLocatorBuildsEachDependencyOnce() {
        val locator = ServiceLocator(app, app)
        locator.trackingSharedPreferences.edit().putInt("k", 7).commit()
        // The tracking preferences are the file named here, so a value committed through the
        // locator can be read directly from the Application.
        assertEquals(7, app.getSharedPreferences("cbPrefsTracking", Context.MODE_PRIVATE).getInt("k", 0))
        assertSame(locator.network, locator.network)
        // The network dependency is a PreferenceStore that holds the very same preferences
        // instance as the locator.
        assertSame(locator.sharedPreferences, (locator.network as PreferenceStore).prefs)
        assertSame(app.contentResolver, locator.contentResolver)
        assertSame(EmptyResult, locator.android)
        val tracker = locator.tracker
        assertSame(tracker, locator.tracker)
        assertNotNull(tracker.listener)
        assertSame(locator.sessionStore, locator.sessionStore)
    }

    @Test
    fun registryBuildsComponentAndControllerOnce() {
        val registry = AdComponentRegistry(AndroidComponent(app), ApplicationComponent())
        val controller = registry.getController()
        assertSame(controller, registry.getController())
        assertSame(registry.getAdComponent(), controller.adComponent)
        assertSame(app, controller.adComponent.context)
    }

    @Test
    fun adaptersReturnWhatTheyName() {
        val threads = NamedThreadFactory("Pool-")
        // Each factory counts its threads from 1 and appends the count to its prefix.
        assertEquals("Pool-1", threads.newThread {}.name)
        assertEquals("Pool-2", threads.newThread {}.name)
        // Two constructor-style calls give the same instance, so DefaultResultSupplier() yields
        // one shared object, while ResultFactory() yields a new one each time.
        assertSame(DefaultResultSupplier(), DefaultResultSupplier())
        assertNotSame(ResultFactory(), ResultFactory())
        // Each call builds a fresh counter that starts at zero.
        assertNotSame(AtomicIntegerProvider.instance(), AtomicIntegerProvider.instance())
        assertEquals(0, (AtomicIntegerProvider.instance() as AtomicInteger).get())
        assertSame(app, ContextWrapperFactory(app).baseContext)
        assertEquals("https://a.b/c", StringToUrl("https://a.b/c").toString())
        val locator = ServiceLocator(app, app)
        assertSame(locator.context, (ContextBoundFactory(locator)() as WebViewHolder).context)
        assertSame(locator.extraComponent(), AdComponentsProvider(lazyOf(locator))().extra)
    }
}
