package app.ui;

import androidx.appcompat.widget.p2_2;

/**
 * Keeps the fragment and the adapter position of the row whose popup menu was opened.
 */
public final class PopupItemClickListener implements p2_2.a_2 {
    public final SavedLocationsFragment fragment;
    public final int itemPos;

    public PopupItemClickListener(SavedLocationsFragment savedLocationsFragment, int position) {
        this.fragment = savedLocationsFragment;
        this.itemPos = position;


    }


}
