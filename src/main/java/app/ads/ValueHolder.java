/*
 * Mutable holder for a single Object value, null until set.
 */
package app.ads;

public class ValueHolder
{
    public Object value;
}
