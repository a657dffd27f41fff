/*
 * Dispatches a click by an integer action code that also decides how target is cast. Code 0
 * expects a DailyWeatherAdapter row, code 1 a MainDGDGActivity whose store listing is opened, and
 * any other code a TextInputLayout. A target that does not match its code makes the cast throw
 * ClassCastException.
 */
package app.savedlocations;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;

import com.google.android.material.textfield.TextInputLayout;
import app.model.LocationRecord;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Fixed at construction and only used to pick the switch branch in onClick.
     */
    public final int action;
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override

    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                DailyWeatherAdapter dailyWeatherAdapter = (DailyWeatherAdapter) this.target;
                // The position comes from the view tag that DailyWeatherAdapter.onBindViewHolder
                // sets, so this branch only works on views bound there.
                int position = (Integer) view.getTag();
                LocationRecord dailyForecast = dailyWeatherAdapter.items.get(position);
                break;
            case 1:
                Context context = (MainDGDGActivity) this.target;
                try {
                    // Tries the market: URI first. If startActivity throws, for example when
                    // nothing handles that scheme, the catch opens the https store page for the
                    // same package name instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    break;
                } catch (Exception unused) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    break;
                }
            default:
                // Any code other than 0 or 1 clears the field's text, then calls
                // refreshEndIconDrawableState; nothing happens when editText is null.
                TextInputLayout inputLayout = (TextInputLayout) this.target;
                EditText editText = inputLayout.getEditText();
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    inputLayout.refreshEndIconDrawableState();
                    break;
                }
                break;
        }
    }
}
