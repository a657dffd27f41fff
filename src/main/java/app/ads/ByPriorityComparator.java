package app.ads;

import java.util.Comparator;

import androidx.activity.a0_2;

/**
 * Elements must be PrioritizedEntry, or the casts throw ClassCastException.
 */
public final class ByPriorityComparator<T>
    implements Comparator
{
    @Override
    public final int compare(Object obj, Object obj1)
    {
        return a0_2.f(((PrioritizedEntry)obj).priority, ((PrioritizedEntry)obj1).priority);
    }
}
