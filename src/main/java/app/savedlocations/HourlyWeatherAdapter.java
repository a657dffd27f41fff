/*
 * Shows hourly forecast rows from a list of CityRecord items: time, status, a temperature line
 * that combines value, degree suffix and unit, and an icon that Glide loads from a remote host.
 * The degree suffix is fixed by the constructor. Each bound row gets its position as its view tag
 * and a ListItemClickListener with action 0.
 */
package app.savedlocations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

import java.util.ArrayList;

import app.model.CityRecord;

public final class HourlyWeatherAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Replaced on every bind, so it refers to the last row bound.
     */
    public CityRecord currentItem;
    public final ArrayList<CityRecord> items;
    public String temperatureUnit = "";
    public String degreeSymbol = "°";

    public final class HourlyWeatherViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;

        public final View rootView;
        public final TextView statusText;
        public final TextView temperatureText;
        public final TextView timeText;

        public HourlyWeatherViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.timeText = view.findViewById(R.id.tvTime);
            this.iconView = view.findViewById(R.id.ivTemperature);
            this.temperatureText = view.findViewById(R.id.tvTemperature);
            this.statusText = view.findViewById(R.id.tvWeatherStatus);
        }
    }

    /**
     * temperatureUnit must be non-null, since equalsIgnoreCase is called on it.
     */
    public HourlyWeatherAdapter(Context context, ArrayList<CityRecord> items, String temperatureUnit) {
        this.context = context;
        this.items = items;
        this.temperatureUnit = temperatureUnit;
        // Kelvin values are shown without a degree sign
        if (temperatureUnit.equalsIgnoreCase("K")) {
            this.degreeSymbol = "";
        }
    }

    @Override

    public final int getItemCount() {
        return this.items.size();
    }

    @Override

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HourlyWeatherViewHolder hourlyWeatherViewHolder = (HourlyWeatherViewHolder) viewHolder;
        this.currentItem = this.items.get(position);
        hourlyWeatherViewHolder.timeText.setText(this.currentItem.time);
        hourlyWeatherViewHolder.statusText.setText(this.currentItem.status);
        // Three spaces separate the value from the unit. A temperature of 21 with unit C gives
        // "21°   C", and 294 with unit K gives "294   K", since Kelvin has no degree sign.
        hourlyWeatherViewHolder.temperatureText.setText(this.currentItem.temperature + this.degreeSymbol + "   " + this.temperatureUnit);
        // Uses the weather.base.url system property as the host when present, otherwise a built-in
        // default, then appends the icon code plus -s.png; code 12 gives a path ending in
        // 12-s.png.
        Glide.with(this.context).load(System.getProperty("weather.base.url", "https://apidev.accuweather.com/") + "developers/Media/Default/WeatherIcons/" + this.currentItem.iconCode + "-s.png").into(hourlyWeatherViewHolder.iconView);
        View view = hourlyWeatherViewHolder.rootView;
        // The position tag is what a click listener can read to find this row's item.
        view.setTag(position);
        view.setOnClickListener(new ListItemClickListener(this, 0));
    }

    @Override

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new HourlyWeatherViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lv_hourly_dg_weather, viewGroup, false));
    }
}
