/*
 * Builds its view in code as a bare ImageView and loads the path from its arguments into it with
 * Glide.
 */
package history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One page of the photo pager: the image at the "imgPath" argument, fitted to the screen.
 */
public final class ImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        // Glide.with(this) ties the load to the fragment's lifecycle. requireArguments throws if
        // the fragment was created without arguments.
        Glide.with(this).load(requireArguments().getString("imgPath")).fitCenter().into(imageView);
        return imageView;
    }
}
