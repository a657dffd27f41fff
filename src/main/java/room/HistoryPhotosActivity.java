/*
 * Shows a list of photo paths, received from the launching Intent, in a three-column grid with
 * dividers, under a banner ad. It takes no input beyond that list and has no other actions than
 * going back.
 */
package room;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

import app.ads2.AddEditLocationActivity;
import app.savedlocations.PhotoAdapter;

import java.util.ArrayList;

public class HistoryPhotosActivity extends AddEditLocationActivity {

    public RecyclerView photosRecycler;
    public ArrayList<String> photosPathList;

    /**
     * Takes a View so it can serve as a click handler; it only performs the same step as the Back
     * key.
     */
    public void finishActivity(View view) {
        onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_images);

        FrameLayout adViewFrameLayout = findViewById(R.id.adViewFrameLayout);
        AppDGController.loadBannerAd(adViewFrameLayout, this);

        photosRecycler = findViewById(R.id.rvPhotos);
        // The list is taken as sent; without the extra it is null and is passed to the adapter as
        // null.
        photosPathList = getIntent().getStringArrayListExtra("photosPathList");

        // Three columns per row, with a divider drawn below each item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        PhotoAdapter photosAdapter = new PhotoAdapter(context, photosPathList);
        photosRecycler.setAdapter(photosAdapter);
        photosRecycler.setLayoutManager(gridLayoutManager);
        photosRecycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

    }

}
