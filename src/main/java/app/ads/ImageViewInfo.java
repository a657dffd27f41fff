/*
 * Captures an ImageView in a ViewRef along with its canonical class name, an OTHER purpose and a
 * fixed label.
 */
package app.ads;

import android.widget.ImageView;

import ref.ViewRef;

public final class ImageViewInfo
{
    public final ViewRef imageWrapper;
    public final String viewClassName;
    public final ViewPurpose viewType;

    public ImageViewInfo(ImageView imageView)
    {
        imageWrapper = new ViewRef(imageView);
        // getCanonicalName returns null for anonymous or local view classes.
        viewClassName = imageView.getClass().getCanonicalName();
        viewType = ViewPurpose.OTHER;
        label = "Industry Icon";
    }

    public final String label;
}
