/*
 * Runs a nine-slide onboarding pager. The nested adapter builds a WelcomeSlideFragment for each
 * page, and a page-change listener keeps the header text, logo image, dot indicators and button in
 * step with the selected position. The titles, iconIds and dotViews arrays are all read by that
 * same position, so they must keep the same length and order. The button steps forward one page at
 * a time; on the last page it records that the intro has been shown and hands over to
 * MainDGDGActivity.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import app.settings.SettingsStore;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads2.AddEditLocationActivity;
import app.ui.WelcomeSlideFragment;

public class WelcomeDGActivity extends AddEditLocationActivity implements WelcomeSlideFragment.OnFragmentInteractionListener, View.OnClickListener {

    /* The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps. */
    public ViewPager viewPager;
    public ImageView logoView;
    public ImageView dotOne, dotTwo, dotThree, dotFour, dotFive, dotSix, dotSeven, dotEight, dotNine;
    public TextView headerView;
    public Button nextButton;
    public ImageView[] dotViews;
    /**
     * Parallel to iconIds and dotViews: entry i is the header shown when page i is selected, so
     * adding or removing a slide means changing all three arrays together.
     */
    public final String[] titles = {"Altitude Meter", "Digital Compass", "Images with Location Stamp", "Speedo Meter","Weather Forecast","GPS Map", "Step Counter", "Air Quality Index","History Charts"};
    public final int[] iconIds = {R.drawable.img_wc_altimeter, R.drawable.compass_desing_1, R.drawable.img_wc_camera_stamp, R.drawable.img_wc_speedometer,R.drawable.img_wc_weather,R.drawable.img_wc_map, R.drawable.img_wc_steps,R.drawable.img_wc_aqi, R.drawable.img_wc_chart};

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnNext) {
            // Positions 0 to 7 advance by one page; at position 8, the ninth and last slide, the
            // button finishes the intro instead. This constant and the one in onPageSelected must
            // change if the slide count changes.
            if (viewPager.getCurrentItem() < 8) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                // Last slide: remember that the intro was seen and open the main screen
                new SettingsStore().setBoolean(context, "prefIsFirstRun", false);
                // The welcome activity is closed before the main screen is launched, so the main
                // screen opens without the intro kept behind it.
                finish();
                startActivity(new Intent(context, MainDGDGActivity.class));
            }
        }
    }

    /**
     * Builds one slide per page, with the page count taken from the indicator dots rather than
     * from the titles or icons.
     */
    public final class SlidesAdapter extends FragmentPagerAdapter {

        public SlidesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Slides are identified to the fragment by a one-based number as text, so position 0
            // becomes "1" and position 8 becomes "9".
            String param1 = String.valueOf(position + 1);
            Fragment fragment = new WelcomeSlideFragment();
            Bundle args = new Bundle();
            args.putString("param1", param1);
            args.putString("param2", "");
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public final int getCount() {
            // dotViews is only assigned in onCreate, so the adapter must not be queried before
            // that; it is created afterwards there.
            return dotViews.length;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dg_welcome);

        logoView = findViewById(R.id.ivLogo);
        dotOne = findViewById(R.id.ivDotOne);
        dotTwo = findViewById(R.id.ivDotTwo);
        dotThree = findViewById(R.id.ivDotThree);
        dotFour = findViewById(R.id.ivDotFour);
        dotFive = findViewById(R.id.ivDotFive);
        dotSix = findViewById(R.id.ivDotSix);
        dotSeven = findViewById(R.id.ivDotSeven);
        dotEight = findViewById(R.id.ivDotEight);
        dotNine = findViewById(R.id.ivDotNine);

        headerView = findViewById(R.id.tvHeader);
        viewPager = findViewById(R.id.vpSlides);
        nextButton = findViewById(R.id.btnNext);

        // The array order defines which dot lights for which page, and its length of nine sets the
        // page count through getCount.
        dotViews = new ImageView[]{dotOne, dotTwo, dotThree, dotFour, dotFive, dotSix,dotSeven,dotEight,dotNine};

        // The adapter is attached only after dotViews exists, because getCount reads its length.
        SlidesAdapter slidesAdapter = new SlidesAdapter(getSupportFragmentManager());
        viewPager.setAdapter(slidesAdapter);

        nextButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public final void onPageSelected(int position) {
                // position indexes titles and iconIds directly, so those arrays need at least as
                // many entries as there are dots or this throws.
                headerView.setText(titles[position]);
                logoView.setImageResource(iconIds[position]);
                // Every dot is reset to inactive first so that only the newly selected page's dot
                // ends up highlighted.
                for (int i = 0; i < dotViews.length; i++) {
                    dotViews[i].setImageResource(R.drawable.draw_welcome_in_active_dots);
                }
                dotViews[position].setImageResource(R.drawable.draw_welcome_active_dots);
                // The last slide swaps the button to its finish style and label; every other page
                // restores the next style, so swiping back from the end undoes it.
                if (position == 8) {
                    nextButton.setBackgroundResource(R.drawable.draw_bg_wc_finsih);
                    nextButton.setText("Finish");
                } else {
                    nextButton.setBackgroundResource(R.drawable.draw_bg_wc_next);
                    nextButton.setText("Next");
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {

            }
        });
    }
}
