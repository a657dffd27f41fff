// Stand-in for Spectrum's colour picker dialog: a plain list of the given colours; a pick (or OK) reports the colour, Cancel the original one.
package com.thebluealliance.spectrum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class SpectrumDialog extends DialogFragment {
    private OnColorSelectedListener listener;
    private int selectedColor;

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** Arguments: "colors", "title", "selected_color", "origina_selected_color", "should_dismiss_on_color_selected". */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int[] colors = args.getIntArray("colors");
        selectedColor = args.getInt("selected_color");
        int originalColor = args.getInt("origina_selected_color", selectedColor);
        boolean dismissOnSelect = args.getBoolean("should_dismiss_on_color_selected", true);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return colors.length;
            }

            @Override
            public Object getItem(int position) {
                return colors[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                int color = colors[position];
                int padding = Math.round(16 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                row.setBackgroundColor(color);
                row.setTextColor((Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 128 ? Color.BLACK : Color.WHITE);
                // Marks the picked colour with a tick and shows its hex code as text. The real
                // picker draws coloured circles with a check icon.
                row.setText((color == selectedColor ? "\u2713 " : "") + String.format("#%06X", color & 0xFFFFFF));
                return row;
            }
        };
        int checked = -1;
        for (int i = 0; i < colors.length; i++) if (colors[i] == selectedColor) checked = i;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getCharSequence("title"))
                .setSingleChoiceItems(adapter, checked, (dialog, which) -> {
                    selectedColor = colors[which];
                    adapter.notifyDataSetChanged();
                    if (dismissOnSelect) {
                        report(true, selectedColor);
                        dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> report(false, originalColor));
        if (!dismissOnSelect) builder.setPositiveButton(android.R.string.ok, (dialog, which) -> report(true, selectedColor));
        return builder.create();
    }

    private void report(boolean positiveResult, int color) {
        if (listener != null) listener.onColorSelected(positiveResult, color);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(boolean positiveResult, int color);
    }
}
