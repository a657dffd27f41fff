/*
 * Binds saved locations to cards showing name, address, coordinates, date, altitude, group and a
 * photo, and routes taps on parts of a card back to a SavedLocationsFragment. The constructor
 * reads display choices only once: the altitude unit suffix, the coordinate and time format
 * settings, colors and a margin. A settings change therefore needs a new adapter. Inside a
 * FavouritesDGLocationsDGActivity, rows whose valid flag is false collapse to zero height, so the
 * same list serves as a favourites view. The favourite toggle writes the changed item back into
 * the stored list at the same index and saves it.
 */
package app.savedlocations;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alrorio.smart.gps.altimeter.altitude.app.FavouritesDGLocationsDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.PicShowDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

import com.bumptech.glide.Glide;

import app.ads2.AddEditLocationActivity;
import app.ads2.UnitUtils;
import app.model.MyLocation;
import app.settings.SettingsStore;
import app.ui.PopupItemClickListener;
import app.ui.SavedLocationsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public final class SavedLocationAdapter extends RecyclerView.Adapter {

    public final ArrayList<MyLocation> items;
    public final LayoutInflater inflater;

    public SavedLocationListener listener;
    public final Context context;
    /**
     * Set only by the constructor from the context's type; otherwise it stays false and every row
     * keeps its layout.
     */
    public boolean fromFavourites;

    /**
     * Stays " m" unless the unit setting is "feet" or "mile". onBindViewHolder tests this suffix,
     * not the setting, to choose the conversion.
     */
    public String unitSuffix = " m";

    public int gpsFormat;
    public int timeFormat;
    public final int topMargin;
    public final int colorSelected;
    public final int colorTransparent;
    public final int colorWhite;

    /**
     * It declares no methods. The click handler casts listener to SavedLocationsFragment, so any
     * listener assigned must be that fragment or the cast throws ClassCastException.
     */
    public interface SavedLocationListener {
    }

    public SavedLocationAdapter(Context pContext, ArrayList<MyLocation> pItems) {
        this.inflater = LayoutInflater.from(pContext);
        this.items = pItems;
        this.context = pContext;

        if (context instanceof FavouritesDGLocationsDGActivity) {
            fromFavourites = true;
        }
        String units = UnitUtils.getAltitudeUnit(pContext);
        if (units.equals("feet")) {
            unitSuffix = " ft";
        } else if (units.equals("mile")) {
            unitSuffix = " mi";
        }
        SettingsStore storeManager = new SettingsStore();
        gpsFormat = storeManager.getInt(pContext, "gpsCoordFormat");
        timeFormat = storeManager.getInt(pContext, "timeFormat");

        colorWhite = context.getResources().getColor(R.color.white);
        colorSelected = context.getResources().getColor(R.color.colorBNBSelected);
        colorTransparent = context.getResources().getColor(R.color.colorTransparent);

        // getDimension returns the dp5 dimension in pixels for this screen; the cast drops the
        // fraction.
        topMargin = (int) context.getResources().getDimension(R.dimen.dp5);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.saved_dg_location_row, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocationViewHolder viewHolder = (LocationViewHolder) holder;
        MyLocation item = items.get(position);
        viewHolder.nameView.setText(item.name);
        viewHolder.addressView.setText("Address: " + item.address);
        if (gpsFormat == 0) {
            viewHolder.latitudeView.setText("Latitude:\n" + item.latitude);
            viewHolder.longitudeView.setText("Longitude:\n" + item.longitude);
        } else {
            viewHolder.latitudeView.setText("Latitude:\n" + item.city);
            viewHolder.longitudeView.setText("Longitude:\n" + item.district);
        }

        if (item.valid) {
            viewHolder.favIcon.setColorFilter(colorSelected);
        } else {
            viewHolder.favIcon.setColorFilter(colorWhite);
        }

        // A null timestamp means no group, so the card stays transparent and shows N/A; otherwise
        // the timestamp supplies both the card color and the group label.
        if (item.timestamp == null){
            viewHolder.cardView.setCardBackgroundColor(colorTransparent);
            viewHolder.cardView.setCardBackgroundColor(colorTransparent);
            viewHolder.groupView.setText("Group: N/A");
        } else {
            viewHolder.cardView.setCardBackgroundColor(item.timestamp.color);
            viewHolder.groupView.setText("Group: " + item.timestamp.label);
        }

        // Height 0 with no top margin hides non-favourite rows while keeping positions aligned
        // with items. The params are reset on every bind because a recycled view may still carry
        // the collapsed values from another row.
        if (fromFavourites){
            ViewGroup.MarginLayoutParams cvLayoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
            if (item.valid){
                cvLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cvLayoutParams.topMargin = topMargin;
            } else {
                cvLayoutParams.height = 0;
                cvLayoutParams.topMargin = 0;
            }
            viewHolder.itemView.setLayoutParams(cvLayoutParams);
        }

        if (timeFormat == 1) {
            viewHolder.dateView.setText("Date:\n" +  item.date);
        } else {
            viewHolder.dateView.setText("Date:\n" +  item.postalCode);
        }
        // Altitude is stored as a meter string and must parse as a double for feet or miles, or
        // parseDouble throws. Converted values use two decimals in the English locale, so the
        // separator is always a dot, for example 3.14159 shows as 3.14. Meters show the stored
        // string unchanged.
        if (unitSuffix.equalsIgnoreCase(" ft")) {
            viewHolder.altitudeView.setText("Altitude:\n" +
                    String.format(Locale.ENGLISH, "%.2f", UnitUtils.metersToFeet(Double.parseDouble(item.altitude))) + unitSuffix);
        } else if (unitSuffix.equalsIgnoreCase(" mi")) {
            viewHolder.altitudeView.setText("Altitude:\n" +
                    String.format(Locale.ENGLISH, "%.2f", UnitUtils.metersToMiles(Double.parseDouble(item.altitude))) + unitSuffix);
        } else {
            viewHolder.altitudeView.setText("Altitude:\n" + item.altitude + unitSuffix);
        }

        // note holds the photo's file path. Glide shows img_no_photo while loading and also when
        // the load fails, for instance when the file is missing.
        Uri imageUri = Uri.fromFile(new File(item.note));
        Glide.with(context).load(imageUri)
                .placeholder(R.drawable.img_no_photo)
                .error(R.drawable.img_no_photo)
                .centerCrop()
                .into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView nameView;
        public final TextView latitudeView;
        public final TextView longitudeView;
        public final TextView altitudeView;
        public final TextView dateView;
        public final TextView groupView;
        public final ImageView imageView;
        public final TextView addressView;
        public final CardView cardView;
        public final ImageView favIcon;

        public LocationViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.nameTextView);
            latitudeView = itemView.findViewById(R.id.latitudeTextView);
            longitudeView = itemView.findViewById(R.id.longitudeTextView);
            altitudeView = itemView.findViewById(R.id.altitudeTextView);
            dateView = itemView.findViewById(R.id.dateTextView);
            groupView = itemView.findViewById(R.id.tvGroup);
            addressView = itemView.findViewById(R.id.addressTextView);
            imageView = itemView.findViewById(R.id.locationImageView);
            Button dotsButton = itemView.findViewById(R.id.dotsButton);
            favIcon = itemView.findViewById(R.id.ivFav);
            cardView = itemView.findViewById(R.id.cvGroup);

            // Clips the photo to the view's outline, so it follows the shape of the view's
            // background.
            imageView.setClipToOutline(true);
            imageView.setOnClickListener(this);
            dotsButton.setOnClickListener(this);
            favIcon.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are told apart by view id: the favourite icon, the group card, and otherwise
            // the photo or the dots button.
            if (view.getId() == R.id.ivFav){
                if (SavedLocationAdapter.this.listener != null) {
                    // The position comes from getAdapterPosition rather than a tag. The same index
                    // is used in fragment.locations and in the list reloaded from locationStore,
                    // so all three must share one order.
                    int position = this.getAdapterPosition();
                    SavedLocationsFragment fragment = (SavedLocationsFragment) SavedLocationAdapter.this.listener;
                    fragment.updateIndex = position;
                    ArrayList<MyLocation> locations = fragment.locations;
                    MyLocation location = locations.get(position);
                    location.valid = !location.valid;
                    // The stored list is reloaded, the entry at the same index is replaced with
                    // the toggled object, and the whole list is saved again.
                    ArrayList<MyLocation> savedLocations = fragment.locationStore.getLocations();
                    savedLocations.remove(fragment.updateIndex);
                    savedLocations.add(fragment.updateIndex, location);
                    fragment.locationStore.saveLocations(savedLocations);
                    // Rebinding applies the new flag, so in the favourites screen a row that was
                    // just unfavourited collapses right away.
                    fragment.adapter.notifyDataSetChanged();
                    if (fragment.getActivity() instanceof FavouritesDGLocationsDGActivity) {
                        // show the empty hint once no favourite is left
                        boolean hasFavourite = false;
                        // The scan stops at the first favourite; this code only ever makes the
                        // hint visible and never hides it.
                        for (int index = 0; index < locations.size(); index++) {
                            if (locations.get(index).valid) {
                                hasFavourite = true;
                                break;
                            }
                        }
                        if (!hasFavourite) {
                            fragment.emptyView.setVisibility(View.VISIBLE);
                            fragment.emptyView.setText("No favourite added yet");
                        }
                    }
                }
            } else if (view.getId() == R.id.cvGroup){
                // Shows the group label, or "No Group", as a toast. This requires the adapter's
                // context to be an AddEditLocationActivity.
                if (SavedLocationAdapter.this.items.get(this.getAdapterPosition()).timestamp != null){
                    ((AddEditLocationActivity) context).showToast(SavedLocationAdapter.this.items.get(this.getAdapterPosition()).timestamp.label);
                } else {
                    ((AddEditLocationActivity) context).showToast("No Group");
                }
            } else {
                if (SavedLocationAdapter.this.listener != null) {
                    int position = this.getAdapterPosition();
                    SavedLocationsFragment fragment = (SavedLocationsFragment) SavedLocationAdapter.this.listener;
                    fragment.updateIndex = position;
                    // Both the photo and the dots button end up here, and only the dots button is
                    // a Button. The dots button opens the popup menu, while the photo opens the
                    // full-size picture.
                    if (view instanceof Button) {
                        Context popupContext = fragment.getContext();
                        PopupMenu popupMenu = new PopupMenu(popupContext, view);
                        popupMenu.getMenuInflater().inflate(R.menu.location_dg_menu, popupMenu.getMenu());
                        // The menu listener receives the position captured at tap time, which is
                        // the same value stored in updateIndex.
                        popupMenu.setOnMenuItemClickListener(new PopupItemClickListener(fragment, position));
                        popupMenu.show();
                    } else {
                        Intent intent = new Intent(fragment.getActivity(), PicShowDGActivity.class);
                        // Passes the same file path that was used to load the thumbnail.
                        intent.putExtra("path", fragment.locations.get(position).note);
                        fragment.startActivity(intent);
                    }
                }
            }
        }
    }
}
