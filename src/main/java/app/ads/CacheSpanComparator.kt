/*
 * Supplies cache spans with a comparison function, usable wherever a (CacheSpan, CacheSpan) -> Int
 * is expected, putting older touch timestamps first.
 */
package app.ads

import com.google.android.exoplayer2.upstream.cache.CacheSpan

/** Orders cache spans by [CacheSpan.lastTouchTimestamp], falling back to their natural order. */
object CacheSpanComparator : (CacheSpan, CacheSpan) -> Int {

    override fun invoke(lhs: CacheSpan, rhs: CacheSpan): Int {

        val lhsTimestamp = lhs.lastTouchTimestamp
        val rhsTimestamp = rhs.lastTouchTimestamp
        val result = lhsTimestamp - rhsTimestamp
        if (result == 0L) {

            // Equal timestamps defer to CacheSpan's own compareTo.
            return lhs.compareTo(rhs)
        } else {
            // Returns only the sign: 100 against 300 gives -1.
            return if (lhsTimestamp < rhsTimestamp) -1 else 1
        }
    }
}
