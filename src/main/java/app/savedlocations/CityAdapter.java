/*
 * Shows saved weather cities in a RecyclerView, one row per entry of the shared cities list, each
 * with a name and a delete button. Each bind stores the row position as a tag on the row and on
 * its delete button, then attaches new CitySelectListener and CityDeleteListener instances. Those
 * listeners read the tag back, index the same list and record selectedPosition and chosenCity on
 * this adapter. The list is held by reference, so a removal made by the delete listener is what
 * getItemCount reports next.
 */
package app.savedlocations;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrorio.smart.gps.altimeter.altitude.app.R;

import app.model.WeatherCityModel;
import app.ui.CurrentWeatherFragment;

import java.util.ArrayList;

public final class CityAdapter extends RecyclerView.Adapter {

    public final CurrentWeatherFragment fragment;
    public final ArrayList<WeatherCityModel> cities;
    public WeatherCityModel boundCity;
    public WeatherCityModel chosenCity = null;
    public int selectedPosition;

    public CityAdapter(ArrayList<WeatherCityModel> pCities, CurrentWeatherFragment pFragment) {
        cities = pCities;
        fragment = pFragment;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CityViewHolder viewHolder = (CityViewHolder) holder;

        // boundCity is overwritten on every bind, so it holds whichever row was bound last, not
        // the one the user picked.
        boundCity = cities.get(position);
        viewHolder.nameView.setText(boundCity.cityName);
        // The default city gets no delete button, so it can't be removed from this list.
        if (boundCity.isDefault){
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        }
        // Tags carry the position at bind time; after a removal the delete listener calls
        // notifyDataSetChanged, which rebinds the rows so their tags match the shortened list
        // again.
        viewHolder.itemView.setTag(position);
        viewHolder.deleteButton.setTag(position);

        viewHolder.deleteButton.setOnClickListener(new CityDeleteListener(this));
        viewHolder.itemView.setOnClickListener(new CitySelectListener(this));
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_added_dg_weather_city, parent, false);
        return new CityViewHolder(view);
    }

    public final class CityViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView deleteButton;
        public final View itemView;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            nameView = itemView.findViewById(R.id.tvName);
            deleteButton = itemView.findViewById(R.id.ivDelete);
        }
    }
}
