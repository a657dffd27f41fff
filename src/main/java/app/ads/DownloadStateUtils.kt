/*
 * Implements n3.DiskCache and Gson's ObjectConstructor, and builds a new TreeMap on every
 * construct call. Its companion keeps three named state symbols, a helper that pulls a cause out
 * of a state, and small list helpers.
 */
package app.ads

import com.google.gson.internal.ObjectConstructor
import java.io.File
import java.util.Collections
import java.util.TreeMap

internal class DownloadStateUtils : n3.DiskCache, ObjectConstructor<Any> {

    override fun get(key: j3.Key): File? {
        return null
    }

    override fun put(key: j3.Key, writer: l3.Writer) {

    }

    override fun construct(): Any {
        return TreeMap<Any, Any>()
    }

    companion object {

        val REG_STATE: ng.Symbol = ng.Symbol("STATE_REG")

        val COMPLETED_STATE: ng.Symbol = ng.Symbol("STATE_COMPLETED")

        val CANCELLED_STATE: ng.Symbol = ng.Symbol("STATE_CANCELLED")

        /**
         * Unwraps nested vg.StateBox wrappers until a tg.CompletedState is reached; any other type gives null.
         */
        val tg.State.extractCause: eg.Cause?
            get() = when (this) {
                is tg.CompletedState -> this.cause

                is vg.StateBox<*> -> this.state.extractCause

                else -> null
            }

        /**
         * An empty list gives -1.
         */
        val <T> List<T>.lastIndex: Int
            get() = this.size - 1

        fun <T> singletonList(element: T): List<T> = Collections.singletonList(element)

        /**
         * A non-empty call returns a fixed-size view over the argument array, not a copy.
         */
        fun <T> listOf(vararg elements: T): List<T> = if (elements.isNotEmpty()) elements.asList() else emptyList()

        fun <T> arrayListOf(vararg elements: T): ArrayList<T> = if (elements.isEmpty()) ArrayList() else ArrayList<T>(elements.asList())

        /**
         * A size of 0 or 1 is replaced by a shared empty list or an immutable singleton; longer
         * lists come back as the same instance.
         */
        fun <T> normalize(list: List<T>): List<T> = when (list.size) {
                0 -> emptyList()

                1 -> singletonList(list[0])

                else -> list
            }

        fun throwIndexOverflow(): Nothing {
            throw ArithmeticException("Index overflow has happened.")
        }
    }
}
