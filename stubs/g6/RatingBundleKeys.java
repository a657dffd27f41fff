// Stand-in for ExoPlayer Rating's bundle key of the rating type (not public in the served 2.14.2): the key its ratings write.
package g6;

public final class RatingBundleKeys {
    public static final String FIELD_RATING_TYPE = Integer.toString(0, Character.MAX_RADIX);

    private RatingBundleKeys() {
    }
}
