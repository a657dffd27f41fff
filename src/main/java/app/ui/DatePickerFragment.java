/*
 * Date-picker dialog whose starting date and optional bounds come from the argument bundle, and
 * which passes the chosen date to the host through DateSelectionCallback. Months are 1-based on
 * both sides: the month argument is lowered by one for the dialog, and the picked month is raised
 * by one for the callback. onAttach stores the host as listener, so a host without the interface
 * fails at attach time.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof DateSelectionCallback)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        this.listener = (DateSelectionCallback) context;
    }

    public DateSelectionCallback listener;

    public final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // The dialog's months count from 0, so a pick of March arrives as 2 and is sent as 3.
            listener.onDateSelected(year, month + 1, dayOfMonth);
        }
    };

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // The arguments must exist, or this throws; a missing int key reads as 0.
        Bundle arguments = getArguments();
        int year = arguments.getInt("year");
        int month = arguments.getInt("month") - 1;
        int day = arguments.getInt("day");
        boolean isMaxLimitEnabled = arguments.getBoolean("isMaxLimitEnabled", false);
        boolean isMinLimitEnabled = arguments.getBoolean("isMinLimitEnabled", false);
        
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
        
        if (isMaxLimitEnabled) {
            
            int maxLimitYear = getArguments().getInt("maxLimitYear");
            int maxLimitMonth = getArguments().getInt("maxLimitMonth");
            int maxLimitDay = getArguments().getInt("maxLimitDay");
            
            Calendar calendar = Calendar.getInstance();
            // The limit months go unchanged to Calendar.set, which counts from 0, unlike the month
            // argument. The time of day stays at the current time from getInstance.
            calendar.set(maxLimitYear, maxLimitMonth, maxLimitDay);

            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            
        }

        if (isMinLimitEnabled) {

            int minLimitYear = getArguments().getInt("minLimitYear");
            int minLimitMonth = getArguments().getInt("minLimitMonth");
            int minLimitDay = getArguments().getInt("minLimitDay");

            Calendar calendar = Calendar.getInstance();
            // Same as the upper bound: a 0-based month and the current time of day.
            calendar.set(minLimitYear, minLimitMonth, minLimitDay);

            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }

        return datePickerDialog;
    }

    public interface DateSelectionCallback {

        void onDateSelected(int year, int monthOfYear, int dayOfMonth);
    }
}
