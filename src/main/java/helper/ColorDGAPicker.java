/*
 * Holds a listener interface and a Dialog that builds its layout in code: a swatch view, four
 * SeekBars ranged 0-255 for alpha, red, green and blue, and an OK button. The dialog's public
 * channel fields seed the bars when the dialog is created. Every slider change rewrites all four
 * fields from the bars and repaints the swatch. OK packs the current fields with Color.argb and
 * hands the int to the listener.
 */
package helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * ARGB colour picker: one slider per channel, a swatch of the result and an OK button.
 */
public final class ColorDGAPicker {

    public interface ColorPickerListener {
        void onColorSelected(int color);
    }

    /**
     * Set alpha, red, green and blue (0-255) before show(); OK hands the colour to listener.
     */
    public static final class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
        /**
         * Alpha starts opaque and the colour channels start at 0, so a dialog with no values set
         * opens on opaque black.
         */
        public int alpha = 255;
        public int red;
        public int green;
        public int blue;
        public ColorPickerListener listener;
        private View swatch;
        /**
         * The index order is alpha, red, green, blue, matching the values array in onCreate and
         * the reads in onProgressChanged.
         */
        private final SeekBar[] bars = new SeekBar[4];

        public ColorPickerDialog(Activity activity) {
            super(activity);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            swatch = new View(getContext());
            // The swatch is 120 pixels tall, not 120 dp, so its on-screen size varies with screen
            // density.
            root.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
            // Values are copied when onCreate runs, so fields set after the dialog was first
            // created no longer move the bars.
            int[] values = {alpha, red, green, blue};
            for (int i = 0; i < bars.length; i++) {
                bars[i] = new SeekBar(getContext());
                bars[i].setMax(255);
                // Progress is set before the listener is attached. Otherwise onProgressChanged
                // would read bars not yet created and fail on a null reference.
                bars[i].setProgress(values[i]);
                bars[i].setOnSeekBarChangeListener(this);
                root.addView(bars[i]);
            }
            Button ok = new Button(getContext());
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Color.argb packs the channels as 0xAARRGGBB. For example, alpha 255, red
                        // 255, green 128 and blue 0 give 0xFFFF8000.
                        listener.onColorSelected(Color.argb(alpha, red, green, blue));
                    }
                }
            });
            root.addView(ok);
            setContentView(root);
            // The swatch is painted here because no progress change fires after the listeners are
            // attached.
            swatch.setBackgroundColor(Color.argb(alpha, red, green, blue));
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // All four channels are reread rather than only the moved bar, so the seekBar and
            // progress arguments are not needed.
            alpha = bars[0].getProgress();
            red = bars[1].getProgress();
            green = bars[2].getProgress();
            blue = bars[3].getProgress();
            swatch.setBackgroundColor(Color.argb(alpha, red, green, blue));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
