/*
 * A custom View that draws a compass dial in onDraw, rotating the whole canvas about its centre by
 * the public degree field. degree is a plain field, so callers must invalidate the view after
 * setting it for the change to show.
 */
package helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The compass dial: a ring with its sixteen ticks and the N, E, S and W letters, turned by
 * {@link #degree}.
 */
public class CompassDGView extends View {
    private static final String[] LETTERS = {"N", "E", "S", "W"};

    public float degree;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompassDGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 90% of half the shorter side, so the ring and its stroke fit inside the
        // view.
        float radius = Math.min(cx, cy) * 0.9f;
        canvas.save();
        canvas.rotate(degree, cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 40f);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        // Each pass draws a tick at the top and then turns 22.5 degrees, so 16 passes make a full
        // turn. Every fourth tick (0, 90, 180 and 270) reaches further in, to 80% of the radius.
        for (int i = 0; i < 16; i++) {
            float inner = radius * (i % 4 == 0 ? 0.8f : 0.9f);
            canvas.drawLine(cx, cy - radius, cx, cy - inner, paint);
            canvas.rotate(22.5f, cx, cy);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Letters follow the same draw-then-rotate pattern in 90-degree steps, so N, E, S and W
        // sit at the top, right, bottom and left before the degree turn. The four turns total 360
        // degrees.
        for (String letter : LETTERS) {
            paint.setColor(letter.equals("N") ? Color.RED : Color.DKGRAY);
            canvas.drawText(letter, cx, cy - radius * 0.55f, paint);
            canvas.rotate(90f, cx, cy);
        }
        // restore undoes the degree rotation saved above and leaves the canvas as it came in.
        canvas.restore();
    }
}
