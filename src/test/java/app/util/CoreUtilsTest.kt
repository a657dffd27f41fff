/*
 * Robolectric tests that drive CoreUtils helpers directly and assert on what comes back. They
 * cover trace sections, checked through the shadowed platform trace stack, and a not-null guard
 * whose message carries the given name. They also cover serializer lookup for type arguments and
 * built-in collection classes, delivery of a volume change into channels of different capacity,
 * and a listenable future that follows a deferred result.
 */
package app.util

import android.app.Application
import channels.EventChannel
import com.unity3d.ads.core.data.datasource.VolumeSettingsChange
import concurrency.DeferredResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.modules.EmptySerializersModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTrace
import java.io.File
import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.reflect.KClass
import kotlin.reflect.typeOf

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreUtilsTest {

    @Test
    fun traceSectionsBalanceAndNullCheckNamesTheItem() {
        CoreUtils.beginTraceSection("load")
        // Begin pushes the name onto the shadow's section stack, so the newest entry is the last
        // one; end pops it, which leaves the stack empty.
        assertEquals("load", ShadowTrace.getCurrentSections().peekLast())
        CoreUtils.endTraceSection()
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())

        CoreUtils.checkNotNull("x", "Item")
        val e = assertThrows(IllegalArgumentException::class.java) { CoreUtils.checkNotNull(null, "Item") }
        assertEquals("Item should not be null!", e.message)
    }

    @Test
    fun serializersForTypeArgumentsAndBuiltins() {
        val module = EmptySerializersModule()
        // One serializer comes back per type, in the order given. With the false flag, a type that
        // has no serializer makes the whole result null; with the true flag it throws
        // SerializationException instead.
        val args = CoreUtils.typeArgumentSerializers(module, listOf(typeOf<String>(), typeOf<Int>()), false)!!
        assertEquals(listOf("kotlin.String", "kotlin.Int"), args.map { it.descriptor.serialName })
        assertNull(CoreUtils.typeArgumentSerializers(module, listOf(typeOf<String>(), typeOf<File>()), false))
        assertThrows(SerializationException::class.java) {
            CoreUtils.typeArgumentSerializers(module, listOf(typeOf<File>()), true)
        }

        // The helper passes one type argument and the two serializers found above, String and Int.
        // A class that needs more argument serializers than that overruns the list: Triple asks
        // for a third and gets IndexOutOfBoundsException. File maps to no built-in, so it yields
        // null.
        fun serialName(kClass: KClass<*>) = CoreUtils.builtinSerializerFor(kClass, listOf(typeOf<String>()), args)?.descriptor?.serialName
        assertEquals("kotlin.collections.ArrayList", serialName(List::class))
        assertEquals("kotlin.collections.LinkedHashSet", serialName(HashSet::class))
        assertEquals("kotlin.collections.LinkedHashMap", serialName(Map::class))
        assertEquals("kotlin.collections.Map.Entry", serialName(Map.Entry::class))
        assertEquals("kotlin.Pair", serialName(Pair::class))
        assertEquals("kotlin.Array", serialName(Array<String>::class))
        assertNull(serialName(File::class))
        assertThrows(IndexOutOfBoundsException::class.java) { serialName(Triple::class) }
    }

    @Test
    fun volumeChangeReachesFullChannelThroughBlockingSend() {
        val change = VolumeSettingsChange()
        val buffered = Channel<VolumeSettingsChange>(1)
        // The capacity-one buffer has room, so the change goes in at once and can be read back
        // without any receiver.
        CoreUtils.sendVolumeChange(EventChannel(buffered), change)
        assertSame(change, buffered.tryReceive().getOrNull())

        // No receiver waits yet, so trySend fails and the blocking send waits for one.
        val rendezvous = Channel<VolumeSettingsChange>()
        val received = CompletableFuture<VolumeSettingsChange>()
        // The receiver starts only after a 100 ms pause, so the send below must wait for it; the
        // 5-second get bounds that wait if delivery never happens.
        thread {
            Thread.sleep(100)
            received.complete(runBlocking { rendezvous.receive() })
        }
        CoreUtils.sendVolumeChange(EventChannel(rendezvous), change)
        assertSame(change, received.get(5, TimeUnit.SECONDS))
    }

    @Test
    fun listenableFutureFollowsTheDeferred() {
        val value = CompletableDeferred<String>()
        val future = CoreUtils.deferredToListenableFuture(DeferredResult(value))
        // The future stays pending until the deferred completes, and then it carries the
        // deferred's value.
        assertFalse(future.isDone)
        value.complete("ok")
        assertEquals("ok", future.get())

        val failing = CompletableDeferred<String>()
        val failed = CoreUtils.deferredToListenableFuture(DeferredResult(failing))
        failing.completeExceptionally(IOException("offline"))
        // A failed deferred shows up as an ExecutionException whose cause is the deferred's own
        // exception, with its message intact; cancelling the deferred cancels the future.
        val cause = assertThrows(ExecutionException::class.java) { failed.get() }.cause
        assertEquals("offline", (cause as IOException).message)

        val cancelling = CompletableDeferred<String>()
        val cancelled = CoreUtils.deferredToListenableFuture(DeferredResult(cancelling))
        cancelling.cancel()
        assertTrue(cancelled.isCancelled)
    }
}
