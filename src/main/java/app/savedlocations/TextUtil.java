package app.savedlocations;

/**
 * Appends two parts to a builder and returns the whole text.
 */
public final class TextUtil {
    public static String appendAndBuild(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }
}
