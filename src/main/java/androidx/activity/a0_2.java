package androidx.activity;

/**
 * Comparison helper outlined by the compiler: orders two ints as Integer.compare does.
 */
public final class a0_2 {
    public static int f(int a, int b) {
        return Integer.compare(a, b);
    }
}
