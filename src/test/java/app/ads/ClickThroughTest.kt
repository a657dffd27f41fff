/*
 * Checks UrlArgs value semantics and URL resolution through coroutines; onMain starts a block,
 * drains the Robolectric main looper so anything posted there runs, then blocks for the result.
 */
package app.ads

import android.app.Application
import android.net.Uri
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClickThroughTest {
    private fun <T> onMain(block: suspend () -> T): T {
        // Unconfined runs the block here up to its first suspension; idling the looper then lets
        // any work it posted to the main looper run before await.
        val result = CoroutineScope(Dispatchers.Unconfined).async { block() }
        shadowOf(Looper.getMainLooper()).idle()
        return runBlocking { result.await() }
    }

    @Test
    fun urlArgsCompareByUrlAndPreference() {
        assertEquals(UrlArgs("https://a", 1), UrlArgs("https://a", 1))
        assertEquals(UrlArgs("https://a", 1).hashCode(), UrlArgs("https://a", 1).hashCode())
        assertNotEquals(UrlArgs("https://a", 1), UrlArgs("https://a", 2))
        // The second argument becomes a clickPreference enum, 2 printing as EXTERNAL_BROWSER, and
        // equality and hashCode follow url and preference.
        assertEquals("UrlArgs(url=https://a, clickPreference=EXTERNAL_BROWSER)", UrlArgs("https://a", 2).toString())
    }

    @Test(expected = NullPointerException::class)
    fun urlArgsNeedAPreference() {
        // A preference value of 0 is expected to throw NullPointerException.
        UrlArgs("https://a", 0)
    }

    @Test
    fun urlsResolveWithTheApplicationContext() {
        // SdkCore is initialized with the application before any resolving.
        SdkCore.initialize(RuntimeEnvironment.getApplication())
        assertEquals("https://a/b", onMain { UrlResolverCoroutine.resolve(UrlArgs("https://a/b", 1)) })
        assertEquals(Uri.parse("https://a/b"), onMain { UrlResolveCoroutine(ResolverScope("https://a/b")) })
        // The ftp URL should resolve to null, while the https one parses to a Uri.
        assertNull(onMain { UrlResolveCoroutine(ResolverScope("ftp://a/b")) })
    }
}
