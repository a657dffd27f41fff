/*
 * Defines the contract for an action bar: abstract methods for title, subtitle, home button and
 * menu handling, plus optional operations whose default bodies do nothing and report that nothing
 * was handled. Its nested LayoutParams adds a gravity value for child views, filled from XML
 * attributes or set by each constructor.
 */
package ui.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.appcompat.R;
import androidx.appcompat.view.ActionMode;

public abstract class ActionBar {
    /**
     * Callback for changes in whether the action bar is shown.
     */
    public interface ActionBarListener {
        void onVisibilityChanged();
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Gravity used to place the child view inside the bar. 0 means no gravity was given.
         */
        public int gravity = 0;

        public LayoutParams(@NonNull Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            // Reads android:layout_gravity from the ActionBarLayout styleable. The TypedArray must
            // be recycled afterwards so the system can reuse it.
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ActionBarLayout);
            gravity = attributes.getInt(R.styleable.ActionBarLayout_android_layout_gravity, 0);
            attributes.recycle();
        }

        public LayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
            // Views added without params wrap their content and sit at the start edge, centred
            // vertically.
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        public LayoutParams(LayoutParams layoutParams) {
            super(layoutParams);
            gravity = 0;
            // Copies gravity because the superclass constructor copies only sizes and margins.
            gravity = layoutParams.gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
            // Generic params carry no gravity, so it is left at 0.
            gravity = 0;
        }
    }

    public abstract int getDisplayOptions();

    public abstract Context getThemedContext();

    public abstract boolean isTitleVisible();

    public abstract void setBackgroundVisible(boolean visible);

    public abstract void setCollapsible(boolean collapsible);

    public abstract void setDisplayHomeAsUp(boolean enabled);

    public abstract void setHomeButtonEnabled(boolean enabled);

    public abstract void setSubtitle(String subtitle);

    public abstract void setTitle(CharSequence title);

    /**
     * Subclasses return true when they collapse an expanded action view. The default reports that
     * none was collapsed.
     */
    public boolean collapseActionView() {
        return false;
    }

    public void dismissPopups() {
    }

    public boolean isCustomViewShowing() {
        return false;
    }

    public boolean isMenuVisible() {
        return false;
    }

    public boolean onKeyShortcut(KeyEvent keyEvent) {
        return false;
    }

    public abstract boolean onMenuKeyEvent(int keyCode, KeyEvent keyEvent);

    public abstract void invalidateMenu();

    /**
     * Null means no action mode was started. Subclasses that support action modes override this.
     */
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return null;
    }
}
