/*
 * Routes a click by kind. Kind 1 casts the target to AltitudeFragment and toggles its GPS panel.
 * Every other kind casts the target to HistoryFragment and opens the file at its filePath with a
 * CSV view intent, through the FileProvider and a chooser.
 */
package com.applovin.impl;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import listeners.AltitudeFragment;
import room.HistoryFragment;

/**
 * Click handler for two targets: kind 1 opens or closes the GPS panel of an AltitudeFragment; kind
 * 3, the action of the "CSV exported!" snackbar, opens the exported file of a HistoryFragment.
 */
public final class PanelAndExportClickListener implements View.OnClickListener {
    final Object target;
    final int kind;

    public PanelAndExportClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1 -> ((AltitudeFragment) target).toggleGpsPanel();
            // Any kind other than 1 lands here, not only 3, so the target must be a
            // HistoryFragment; otherwise the cast throws outside the try.
            default -> {
                HistoryFragment fragment = (HistoryFragment) target;
                try {
                    // getUriForFile throws for a path outside the provider's configured roots, and
                    // the catch turns that into a toast.
                    Uri uri = FileProvider.getUriForFile(fragment.activity, "com.alrorio.smart.gps.altimeter.altitude.app.provider", new File(fragment.filePath));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "text/csv");
                    // The read grant lets the chosen viewer open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fragment.startActivity(Intent.createChooser(intent, "Open with"));
                } catch (Exception e) {
                    fragment.showToast("No app found to open the file");
                }
            }
        }
    }
}
