package app.ads;

import java.util.Comparator;

/**
 * Elements must be PrioritizedEntry, or the casts throw ClassCastException.
 */
public final class ByPriorityComparator<T>
    implements Comparator
{
    @Override
    public final int compare(Object obj, Object obj1)
    {
        return Integer.compare(((PrioritizedEntry)obj).priority, ((PrioritizedEntry)obj1).priority);
    }
}
