package app.ads

import com.google.android.exoplayer2.upstream.cache.CacheSpan
import java.util.TreeSet

/**
 * Factory for creating sorted sets for cache spans.
 *
 * Creates a TreeSet using CacheSpanComparator for span ordering.
 */
object SortedSetFactory : Function0<TreeSet<CacheSpan>> {


    override fun invoke(): TreeSet<CacheSpan> {
        // Each call returns a new empty set. Spans the comparator ranks equal count as duplicates,
        // so the second is not added.
        return TreeSet(ComparatorWrapper(CacheSpanComparator))
    }
}
