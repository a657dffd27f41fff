/*
 * Shares the current pager image. It takes the path at the pager's current index, turns the file
 * into a content URI through the FileProvider, and opens a chooser for an image send with read
 * permission granted. Any failure inside the try, such as a bad index or a path outside the
 * provider's roots, ends in a toast.
 */
package base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.alrorio.smart.gps.altimeter.altitude.app.R;

import java.io.File;

import room.GalleryViewDGPagerActivity;

/**
 * Share button of the photo pager (kind 2): sends the photo on the current page through the app's
 * file provider.
 */
public final class ShareClickListener implements View.OnClickListener {
    final int kind;
    final Object target;

    public ShareClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The cast sits outside the try, so a target that is not a GalleryViewDGPagerActivity
        // throws instead of showing the toast.
        GalleryViewDGPagerActivity activity = (GalleryViewDGPagerActivity) target;
        try {
            File file = new File(activity.imageUrlList.get(activity.viewPager.getCurrentItem()));
            Uri uri = FileProvider.getUriForFile(activity, "com.alrorio.smart.gps.altimeter.altitude.app.provider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            // Without this grant, the receiving app cannot open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception ex) {
            activity.showToast("Invalid file path");
        }
    }
}
