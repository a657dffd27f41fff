/*
 * Shows daily forecast rows from a list of LocationRecord items: day name, status phrase, max and
 * min temperatures with a degree suffix, the unit label and a weather icon that Glide loads from a
 * remote host. The suffix is fixed in the constructor from the unit. Each bound row is tagged with
 * its position and given an ActionClickListener with action 0, which reads that tag back to look
 * up the item.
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

import app.model.LocationRecord;

public final class DailyWeatherAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Replaced on each onBindViewHolder call, so it holds the item bound last.
     */
    public LocationRecord currentItem;
    public final ArrayList<LocationRecord> items;
    public String temperatureUnit = "";
    /**
     * Appended after both the max and the min temperature.
     */
    public String degreeSymbol = "°";

    public final class DailyWeatherViewHolder extends RecyclerView.ViewHolder {

        public final TextView dayText;
        public final ImageView iconView;
        public final TextView maxText;
        public final TextView minText;

        public final View rootView;
        public final TextView statusText;
        public final TextView unitText;

        public DailyWeatherViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.dayText = view.findViewById(R.id.tvDay);
            this.iconView = view.findViewById(R.id.ivTemperature);
            this.statusText = view.findViewById(R.id.tvWeatherStatus);
            this.maxText = view.findViewById(R.id.tvTemperatureMax);
            this.minText = view.findViewById(R.id.tvTemperatureMin);
            this.unitText = view.findViewById(R.id.tvTemperatureUnit);
        }
    }

    /**
     * temperatureUnit must be non-null, since equalsIgnoreCase is called on it.
     */
    public DailyWeatherAdapter(Context context, ArrayList<LocationRecord> items, String temperatureUnit) {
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
        DailyWeatherViewHolder dailyWeatherViewHolder = (DailyWeatherViewHolder) viewHolder;
        this.currentItem = this.items.get(position);
        dailyWeatherViewHolder.dayText.setText(this.currentItem.dayName);
        dailyWeatherViewHolder.statusText.setText(this.currentItem.iconPhrase);
        dailyWeatherViewHolder.maxText.setText(this.currentItem.maxTemperature + this.degreeSymbol);
        dailyWeatherViewHolder.minText.setText(TextJoiner.join(new StringBuilder(), this.currentItem.minTemperature, this.degreeSymbol));
        dailyWeatherViewHolder.unitText.setText(this.temperatureUnit);
        // The host comes from the weather.base.url system property when it is set, otherwise from
        // a built-in default. The path ends in the item's icon code plus -s.png, so code 7 loads a
        // file named 7-s.png under WeatherIcons. Glide fetches it asynchronously into the row's
        // ImageView.
        Glide.with(this.context).load(System.getProperty("weather.base.url", "https://apidev.accuweather.com/") + "developers/Media/Default/WeatherIcons/" + this.currentItem.iconCode + "-s.png").into(dailyWeatherViewHolder.iconView);
        View view = dailyWeatherViewHolder.rootView;
        // The tag lets ActionClickListener map the clicked view back to an index in items.
        view.setTag(position);
        view.setOnClickListener(new ActionClickListener(this, 0));
    }

    @Override

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DailyWeatherViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lv_daily_dg_weather, viewGroup, false));
    }
}
