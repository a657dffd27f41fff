/*
 * Holds a single static int that any screen may read or overwrite; it starts at 0.
 */
package config;

/** Values shared across screens: the display width in pixels, refreshed on every resume. */
public final class Args {
    public static int screenWidth;
}
