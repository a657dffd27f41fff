/*
 * Shows a swipeable preview of images. onCreate reads a list of image paths and a start index from
 * pendingArgs, wraps the list in a GalleryPagerAdapter and moves the ViewPager to that index. The
 * adapter makes one ImageFragment per position and hands it its path under the "imgPath" key. A
 * toolbar titled Preview with an up arrow, a banner ad and a share button surround the pager.
 */
package room;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

import java.util.ArrayList;

import app.ads2.AddEditLocationActivity;
import base.ShareClickListener;
import history.ImageFragment;

public class GalleryViewDGPagerActivity extends AddEditLocationActivity {

    public ArrayList<String> imageUrlList;

    public int clickedPosition;

    public ViewPager viewPager;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gallery_view_dgpager);
        AppDGController.loadBannerAd(findViewById(R.id.adViewFrameLayout), this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Preview");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ImageView shareButton = findViewById(R.id.ivShare);
        // The list must be non-null before the adapter is built, because getCount reads its size
        // as soon as the pager asks for pages.
        this.imageUrlList = pendingArgs.getStringArrayList("imageUrlList");
        // getInt yields 0 when the key is absent, so the pager then opens on the first image; with
        // five paths and clickedPosition 3 it opens the fourth.
        this.clickedPosition = pendingArgs.getInt("clickedPosition");
        this.viewPager = findViewById(R.id.vpGallery);
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(getSupportFragmentManager(), this.imageUrlList);
        this.viewPager.setAdapter(adapter);
        // Called after setAdapter, since the pager can only move to a position that its adapter
        // reports.
        this.viewPager.setCurrentItem(this.clickedPosition);
        shareButton.setOnClickListener(new ShareClickListener(this, 2));
    }

    public static final class GalleryPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the caller's list reference, so each position maps straight to an index in that
         * list.
         */
        public final ArrayList<String> imageList;

        public GalleryPagerAdapter(FragmentManager fragmentManager, ArrayList<String> imageList) {
            super(fragmentManager);
            this.imageList = imageList;
        }

        @Override
        public final Fragment getItem(int position) {
            // The pager calls this only for positions from 0 to getCount() minus 1 that have no
            // fragment yet.
            ImageFragment imageFragment = new ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("imgPath", this.imageList.get(position));
            imageFragment.setArguments(bundle);
            return imageFragment;
        }

        @Override
        public final int getCount() {
            return this.imageList.size();
        }

        // POSITION_NONE makes the pager recreate every page when the data changes
        @Override
        public final int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
