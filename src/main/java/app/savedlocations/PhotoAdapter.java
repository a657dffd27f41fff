/*
 * Shows photo thumbnails from a list of URL strings, each loaded by Glide with center crop. Every
 * bound row is tagged with its position and given a NavigationClickListener with action 0. That
 * listener stores the position in clickedPosition and opens the gallery pager with the whole URL
 * list, so photos past the sixth stay reachable there even when the main screen hides them.
 */
package app.savedlocations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

import java.util.ArrayList;

public final class PhotoAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Set by NavigationClickListener on each click; it is zero until the first click.
     */
    public int clickedPosition;
    public final ArrayList<String> photoUrls;

    public final class PhotoViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final ImageView photoView;

        public PhotoViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.photoView = view.findViewById(R.id.ivPhoto);
        }
    }

    public PhotoAdapter(Context context, ArrayList<String> photoUrls) {
        this.context = context;
        this.photoUrls = photoUrls;
    }

    @Override

    public final int getItemCount() {
        // Ten URLs give six rows in MainDGDGActivity and ten in any other context.
        // The main screen shows at most six photos
        return (this.photoUrls.size() <= 6 || !(this.context instanceof MainDGDGActivity)) ? this.photoUrls.size() : 6;
    }

    @Override


    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
        // The position indexes photoUrls directly, which holds because getItemCount never exceeds
        // the list size.
        Glide.with(this.context).load(this.photoUrls.get(position)).centerCrop().into(photoViewHolder.photoView);
        View view = photoViewHolder.rootView;
        // NavigationClickListener reads this tag back to know which photo was clicked.
        view.setTag(position);
        view.setOnClickListener(new NavigationClickListener(this, 0));
    }

    @Override

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lv_history_photos, viewGroup, false));
    }
}
