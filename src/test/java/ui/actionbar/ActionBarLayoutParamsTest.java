/*
 * Checks where ActionBar.LayoutParams gets its gravity. It comes from a layout_gravity attribute
 * when inflated, falls back to a START | CENTER_VERTICAL default, and carries over from the source
 * when copied from another ActionBar.LayoutParams. It is 0 when built from a plain
 * ViewGroup.LayoutParams.
 */
package ui.actionbar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionBarLayoutParamsTest {

    @Test
    public void gravityComesFromLayoutAttributesOrCopies() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "wrap_content")
                .addAttribute(android.R.attr.layout_height, "wrap_content")
                .addAttribute(android.R.attr.layout_gravity, "center")
                .build();
        ActionBar.LayoutParams inflated = new ActionBar.LayoutParams(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(Gravity.CENTER, inflated.gravity);

        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, new ActionBar.LayoutParams().gravity);
        inflated.leftMargin = 7;
        // The copy keeps margins as well as gravity, shown by the leftMargin of 7 set after
        // inflation.
        ActionBar.LayoutParams copy = new ActionBar.LayoutParams(inflated);
        assertEquals(Gravity.CENTER, copy.gravity);
        assertEquals(7, copy.leftMargin);
        // A plain ViewGroup.LayoutParams has no gravity to copy, so gravity is left at 0.
        assertEquals(0, new ActionBar.LayoutParams(new ViewGroup.LayoutParams(10, 20)).gravity);
    }
}
