/*
 * Supplies a new AtomicInteger starting at zero on each invoke; instance is shared.
 */
package app.ads

import java.util.concurrent.atomic.AtomicInteger

class AtomicIntegerProvider : Function0<Any> {
    override fun invoke(): Any {
        return AtomicInteger()
    }

    companion object {
        @JvmField
        val instance = AtomicIntegerProvider()
    }
}
