/*
 * Adapts a Kotlin function to Comparator; the ordering and any null handling come from that
 * function alone.
 */
package app.ads

/**
 * A [Comparator] that hands each comparison to [compare].
 */
class ComparatorWrapper<T>(private val compare: (T, T) -> Int) : Comparator<T> {
    override fun compare(lhs: T, rhs: T) = compare.invoke(lhs, rhs)
}
