package app.ads

import com.google.android.exoplayer2.upstream.cache.CacheSpan

/** Orders cache spans by [CacheSpan.lastTouchTimestamp], falling back to their natural order. */
object CacheSpanComparator : (CacheSpan, CacheSpan) -> Int {

    override fun invoke(lhs: CacheSpan, rhs: CacheSpan): Int {

        val edge1 = lhs.lastTouchTimestamp;
        val edge2 = rhs.lastTouchTimestamp
        val result = edge1 - edge2
        if (result == 0L) {

            return lhs.compareTo(rhs);
        } else {
            // Returns -1 or 1 because the Long difference cannot be returned as Int.
            return if (edge1 < edge2) -1 else 1
        }
    }
}
