package app.ads

import java.io.File
import java.util.Collections
import java.util.TreeMap

internal class DownloadStateUtils : n3.a_2, vb.i_2 {

    override fun c(key: j3.f_2): File? {
        return null
    }

    override fun a(key: j3.f_2, writer: l3.g_2) {

    }

    /**
     * Returns a fresh empty TreeMap on every call.
     */
    override fun b(): Any {
        return TreeMap<Any, Any>()
    }

    companion object {

        val REG_STATE: ng.v_2 = ng.v_2("STATE_REG")

        val COMPLETED_STATE: ng.v_2 = ng.v_2("STATE_COMPLETED")

        val CANCELLED_STATE: ng.v_2 = ng.v_2("STATE_CANCELLED")

        /**
         * Unwraps nested vg.u1_2 wrappers until a tg.b_2 is reached; any other type gives null.
         */
        val tg.e_2.extractCause: eg.c_2?
            get() = when (this) {
                is tg.b_2 -> this.b

                is vg.u1_2<*> -> this.a.extractCause

                else -> null
            }

        /**
         * An empty list gives -1.
         */
        val <T> List<T>.lastIndex: Int
            get() = this.size - 1

        fun <T> singletonList(element: T): List<T> = Collections.singletonList(element)

        /**
         * asList wraps the vararg array as a fixed-size view without copying it.
         */
        fun <T> listOf(vararg elements: T): List<T> = if (elements.isNotEmpty()) elements.asList() else emptyList()

        /**
         * The returned ArrayList is a mutable copy, independent of the arguments.
         */
        fun <T> arrayListOf(vararg elements: T): ArrayList<T> = if (elements.isEmpty()) ArrayList() else ArrayList<T>(elements.asList())

        /**
         * Lists with zero or one element become immutable; larger lists are returned as the same
         * instance.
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
