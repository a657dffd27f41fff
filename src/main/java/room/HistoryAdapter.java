/*
 * Feeds the trip history list. Each TripWithDetails becomes one row showing title, start time,
 * exercise type and icon, map thumbnail, and max altitude, distance and max speed converted into
 * the unit strings passed at construction. The owning screen supplies the click listener and may
 * overwrite the public unit fields and rebind every row when units change. Row, overflow-button
 * and map clicks all write selectedPosition before acting, so the screen can later find which trip
 * the user opened. Rows are matched by trip id and compared by TripWithDetails.equals.
 */
package room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.bumptech.glide.Glide;
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import trip.history.TripHistory;
import trip.history.TripWithDetails;

import app.ads2.UnitUtils;
import app.ads2.AddEditLocationActivity;

public final class HistoryAdapter extends ListAdapter<TripWithDetails, RecyclerView.ViewHolder> {
    /**
     * Scratch values rewritten on every bind; they hold only the last bound row's converted
     * numbers and are not per-row state.
     */
    public double maxAltitude;
    public double distance;
    public double maxSpeed;
    public OnHistoryClickListener itemClickListener;
    public String altitudeUnit = "";
    public String speedUnit = "";
    public String distanceUnit = "";
    /**
     * A 24-hour pattern in the device's default locale. The constructor swaps in a 12-hour pattern
     * with an AM/PM marker when the timeFormat preference is 0.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy HH:mm:ss");
    /**
     * Index in the current list of the last row, overflow button or map thumbnail clicked; -1
     * means none. HistoryFragment reads it after returning from another screen and when exporting
     * a CSV.
     */
    public int selectedPosition = -1;
    public final Context context;

    public static final DiffUtil.ItemCallback<TripWithDetails> diffCallback = new DiffUtil.ItemCallback<TripWithDetails>() {
        @Override
        public boolean areItemsTheSame(@NonNull TripWithDetails tripWithDetailsOld, @NonNull TripWithDetails tripWithDetailsNew) {
            // Identity is the trip id, and Objects.equals also treats two null ids as the same
            // item.
            return Objects.equals(tripWithDetailsOld.history.id, tripWithDetailsNew.history.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull TripWithDetails tripWithDetailsOld, @NonNull TripWithDetails tripWithDetailsNew) {
            // When the old and new lists hold the same instance, it equals itself, so a change
            // made in place needs an explicit notifyItemChanged, as HistoryFragment.onResume does.
            return tripWithDetailsOld.equals(tripWithDetailsNew);
        }
    };

    /**
     * Set by the owning screen through itemClickListener. onMoreClick also receives the tapped
     * button, which serves as the popup anchor.
     */
    public interface OnHistoryClickListener {
        void onMoreClick(TripWithDetails tripWithDetails, View view);
        void onItemClick(TripWithDetails tripWithDetails);
    }

    public final class HistoryViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final ImageView mapView;
        public final TextView timeView;
        public final TextView typeView;
        public final ImageView typeIcon;
        public final TextView maxAltitudeView;
        public final TextView distanceView;
        public final TextView maxSpeedView;


        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.tvTitle);
            this.mapView = itemView.findViewById(R.id.ivMap);
            this.timeView = itemView.findViewById(R.id.tvTimeStamp);
            this.typeView = itemView.findViewById(R.id.tvExerciseType);
            this.typeIcon = itemView.findViewById(R.id.ivExerciseType);
            this.maxAltitudeView = itemView.findViewById(R.id.tvMaxAltitude);
            this.distanceView = itemView.findViewById(R.id.tvDistance);
            this.maxSpeedView = itemView.findViewById(R.id.tvMaxSpeed);

            ImageView moreButton = itemView.findViewById(R.id.ivDots);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION (-1) while the adapter has pending
                    // changes. Stored as is, it equals the -1 that the screen treats as no
                    // selection, and the listener call is skipped.
                    int pos = getAdapterPosition();
                    selectedPosition = pos;
                    if (itemClickListener != null) {
                        if(pos != RecyclerView.NO_POSITION)
                            itemClickListener.onMoreClick(HistoryAdapter.this.getCurrentList().get(pos),view);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same lookup as the overflow button; the position is recorded even when no
                    // listener is set.
                    int pos = getAdapterPosition();
                    selectedPosition = pos;
                    if (itemClickListener != null) {
                        if(pos != RecyclerView.NO_POSITION)
                            itemClickListener.onItemClick(HistoryAdapter.this.getCurrentList().get(pos));
                    }
                }
            });
        }

    }


    public HistoryAdapter(Context context, String altUnit, String spdUnit, String dstUnit) {
        super(diffCallback);
        this.context = context;
        altitudeUnit = altUnit;
        speedUnit = spdUnit;
        distanceUnit = dstUnit;

        if (AppDGController.prefs.getInt(context, "timeFormat") == 0) {
            dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm:ss aa");
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_history,
                parent, false);

        // onBindViewHolder casts every holder to HistoryViewHolder, which holds because this is
        // the only holder type created.
        return new HistoryViewHolder(v);

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        HistoryAdapter.HistoryViewHolder viewHolder = ((HistoryAdapter.HistoryViewHolder) holder);

        TripWithDetails tripWithDetails = getCurrentList().get(position);
        TripHistory tripHistory = tripWithDetails.history;


        viewHolder.titleView.setText(tripHistory.title);

        String startDateTimeString = dateFormat.format(tripHistory.startTime);
        viewHolder.timeView.setText(startDateTimeString);

        viewHolder.typeView.setText(tripHistory.exerciseType);

        maxAltitude = tripHistory.maxAltitude;


        // Altitude is stored in meters and converted only when the unit string is exactly ft or
        // mi. Any other unit, including m, shows the stored value.
        if (altitudeUnit.equals("ft")) {
            // Convert meters to feet
            maxAltitude = UnitUtils.metersToFeet(maxAltitude);
        } else if (altitudeUnit.equals("mi")) {
            // Convert meters to miles
            maxAltitude = UnitUtils.metersToMiles(maxAltitude);
        }
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale; with two
        // places, 1234.567 m shows as 1234.57 m.
        String maxAltitudeString = String.format(Locale.ENGLISH, "%.2f", maxAltitude) + " " + altitudeUnit;
        viewHolder.maxAltitudeView.setText(maxAltitudeString);

        distance = tripHistory.totalDistance;

        // Distance is stored in meters, and km divides by 1000, so 12,500 shows as 12.50 km.
        if (distanceUnit.equals("km")) {
            // Convert meters to Kilometer
            distance /= 1000;
        } else if (distanceUnit.equals("mi")) {
            // Convert meters to miles
            distance = UnitUtils.metersToMiles(distance);
        }
        String distanceString = String.format(Locale.ENGLISH, "%.2f", distance) + " " + distanceUnit;
        viewHolder.distanceView.setText(distanceString);


        maxSpeed = tripHistory.maxSpeed;

        // Speed converts only for the exact strings km/h and mile/h; any other unit string shows
        // the stored value unchanged.
        if (speedUnit.equals("km/h")) {
            maxSpeed = UnitUtils.metersToKmh(maxSpeed);
        } else if (speedUnit.equals("mile/h")) {
            maxSpeed = UnitUtils.metersToMph(maxSpeed);
        }
        String maxSpeedString = String.format(Locale.ENGLISH, "%.2f", maxSpeed) + " " + speedUnit;
        viewHolder.maxSpeedView.setText(maxSpeedString);


        Glide.with(context)
                .load(AddEditLocationActivity.activityIcon(tripHistory.exerciseType))
                .into(viewHolder.typeIcon);

        // Glide loads the thumbnail from the stored path. HistoryFragment.onResume refreshes that
        // path for the last selected row and rebinds it.
        Glide.with(context).load(tripHistory.mapImagePath)
                .centerCrop()
                .into(viewHolder.mapView);

        // The tag carries this bind's position to HistoryMapClickListener, which reads it back on
        // tap; a fresh listener is attached on every bind.
        viewHolder.mapView.setTag(position);
        viewHolder.mapView.setOnClickListener(new HistoryMapClickListener(this));


    }


}
