/*
 * Immutable width and height pair with value equality, so sizes with the same dimensions are equal
 * and hash alike.
 */
package app.ads;

public final class DisplaySize
{
    public final int width;
    public final int height;

    public DisplaySize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other)
    {
        if(this == other)
            return true;
        if(!(other instanceof DisplaySize))
            return false;
        DisplaySize displaysize = (DisplaySize)other;
        if(width != displaysize.width)
            return false;
        return height == displaysize.height;
    }

    @Override
    public final int hashCode()
    {
        // For example, 1080 by 1920 hashes to 31*1080+1920 = 35400.
        return 31 * width + height;
    }

    @Override
    public final String toString()
    {
        return "DisplaySize(width=" + width + ", height=" + height + ')';
    }
}
