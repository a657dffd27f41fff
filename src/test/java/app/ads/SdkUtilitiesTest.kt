/*
 * Plain JUnit tests pin the behaviour of small collection and state helpers. They cover priority
 * ordering, the DownloadStateUtils map factory and key lookup, pulling a cause out of nested state
 * wrappers, list normalisation and the index-overflow guard. No Android runtime is needed here.
 */
package app.ads

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.util.TreeMap

class SdkUtilitiesTest {
    @Test
    fun entriesSortByPriority() {
        val entries = listOf(PrioritizedEntry(3), PrioritizedEntry(-1), PrioritizedEntry(2))
        // Ascending priority puts negatives first, so 3, -1, 2 sorts to -1, 2, 3.
        assertEquals(listOf(-1, 2, 3), entries.sortedWith(ByPriorityComparator<Any>()).map { it.priority })
    }

    @Test
    fun downloadStateHelpers() {
        val utils = DownloadStateUtils()
        assertNull(utils.get(object : j3.Key {}))
        assertNotSame(utils.construct(), utils.construct())
        assertEquals(TreeMap<Any, Any>(), utils.construct())
        val cause = eg.Cause()
        with(DownloadStateUtils) {
            // The cause object survives two levels of StateBox wrapping, while a state that
            // carries none gives null.
            assertSame(cause, vg.StateBox<Any>(vg.StateBox<Any>(tg.CompletedState(cause))).extractCause)
            assertNull(object : tg.State {}.extractCause)
            assertEquals(-1, emptyList<Int>().lastIndex)
            val many = listOf(1, 2)
            // normalize returns a list of two or more elements as the same instance, and returns a
            // one-element or empty ArrayList as an equal list.
            assertSame(many, normalize(many))
            assertEquals(listOf(1), normalize(arrayListOf(1)))
            assertEquals(emptyList<Int>(), normalize(arrayListOf<Int>()))
        }
        assertEquals("STATE_REG", DownloadStateUtils.REG_STATE.symbol)
    }

    @Test(expected = ArithmeticException::class)
    fun indexOverflowThrows() {
        DownloadStateUtils.throwIndexOverflow()
    }
}
