/*
 * Throws NullPointerException naming the parameter when an int-stored enum value is 0; any other
 * int, negatives included, passes.
 */
package androidx.recyclerview.widget;

/**
 * Null check for an enum that the compiler stores as an int: 0 stands for null.
 */
public final class IntEnumChecks {
    public static void checkNotNull(int value, String name) {
        if (value == 0)
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }
}
