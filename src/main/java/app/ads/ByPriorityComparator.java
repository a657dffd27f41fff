/*
 * Orders PrioritizedEntry objects by ascending priority; priorities 1 and 5 compare negative, so 1
 * sorts first.
 */
package app.ads;

import java.util.Comparator;

public final class ByPriorityComparator<T>
    implements Comparator
{
    @Override
    public final int compare(Object lhs, Object rhs)
    {
        // Integer.compare avoids the overflow a subtraction could hit with extreme priorities.
        return Integer.compare(((PrioritizedEntry)lhs).priority, ((PrioritizedEntry)rhs).priority);
    }
}
