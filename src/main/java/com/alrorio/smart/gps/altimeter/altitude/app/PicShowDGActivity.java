/*
 * Previews an image file named by the "path" extra and lets the user share it. If the file does
 * not exist it shows a centred toast and closes. Otherwise Glide loads the file, showing
 * img_no_photo while loading and on error. Sharing wraps the same path in a FileProvider content
 * URI and opens a chooser. A banner and an interstitial are requested on each creation.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.ads2.AddEditLocationActivity;

import com.bumptech.glide.Glide;

import java.io.File;

public class PicShowDGActivity extends AddEditLocationActivity {

    /**
     * Set in onCreate and read again by the share action.
     */
    public String imagePath;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dg_pic_show);

        FrameLayout container = findViewById(R.id.adViewFrameLayout);
        AppDGController.loadBannerAd(container, this);

        AppDGController.showInterstitialAd(this, null);

        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("Picture Preview");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ImageView imageView = findViewById(R.id.imageView2);
        // The extra must be present, because new File throws on a null path.
        imagePath = getIntent()
                .getStringExtra("path");
        File file  = new File(imagePath);

        if(!file.exists()) {
            // Below Android 11 setText works only on a toast made by makeText.
            Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            toast.setText("File deleted from memory");
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // finish does not stop onCreate, so the return is needed to skip the image load.
            finish();
            return;
        }

        // A plain file URI is enough for Glide inside this app; sharing below builds a content URI
        // instead.
        Uri uri = Uri.fromFile(file);
        Glide.with(this).load(uri)
                .placeholder(R.drawable.img_no_photo)
                .error(R.drawable.img_no_photo)
                .into(imageView);

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.preview_pic_dg_menu, menu);
        // The superclass result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.share) {
            // An empty path is rejected before any FileProvider work.
            if(imagePath.isEmpty()) {
                Toast.makeText(this,
                        "Invalid file path", Toast.LENGTH_SHORT).show();
                return true;
            }
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The wildcard type lets any app that accepts ACTION_SEND appear in the chooser.
                shareIntent.setType("*/*");
                File file = new File(imagePath);
                // The authority must match a provider declared for the app; a file outside its
                // configured paths makes getUriForFile throw, which is reported as "Invalid file
                // path".
                Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                        "com.alrorio.smart.gps.altimeter.altitude.app.provider",
                        file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
                        .getString(R.string.app_name));

                Intent chooser = null;

                // The chooser opens only if at least one app can handle the intent; otherwise a
                // toast explains why nothing happened.
                if (shareIntent.resolveActivity(getPackageManager()) != null) {
                    chooser = Intent.createChooser(shareIntent, "choose one");
                    startActivity(chooser);
                } else {
                    Toast.makeText(this, "No app found to start share process",
                            Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {
                Toast.makeText(this,
                        "Invalid file path", Toast.LENGTH_SHORT).show();
            }

        }
        // Returns true for every item, so the superclass never sees one.
        return true;
    }
}
