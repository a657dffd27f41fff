/*
 * The builder is changed in place and keeps both texts after the call; a null text is appended as
 * "null".
 */
package app.savedlocations;

/** Appends two texts to a builder and returns the whole. */
public final class TextJoiner {
    private TextJoiner() {
    }

    public static String join(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
