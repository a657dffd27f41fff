/*
 * A base fragment that, in onCreate, caches the host activity twice (as a plain FragmentActivity
 * and cast to AddEditLocationActivity) and creates a SettingsStore for subclasses to read settings
 * from. It also gives subclasses shared helpers for hiding the soft keyboard, checking
 * connectivity and showing one centered toast at a time, plus empty JSON response hooks to
 * override. The network check and the toast helper read `activity`, so they only work after
 * onCreate has run.
 */
package app.ui;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads2.AddEditLocationActivity;
import app.settings.SettingsStore;

public class BaseFragment extends Fragment {

    /**
     * Holds the same object as `activity`, typed so that host-specific methods can be called; it
     * is set in onCreate.
     */
    public AddEditLocationActivity callbacks;

    public FragmentActivity activity;
    public SettingsStore dataHelper;
    public View rootView;
    public boolean ready = false;
    /**
     * The toast most recently shown, kept so that showToast can cancel it before showing the next
     * one.
     */
    public Toast toast;


    /**
     * fromDialog selects the dialog's window instead of the activity's, and dialog must be non-null
     * when fromDialog is true. An EditText with focus has its keyboard hidden directly. Otherwise
     * the soft-input mode is set to always hidden.
     */
    public static void hideKeyboard(FragmentActivity fragmentActivity, boolean fromDialog, Dialog dialog) {
        InputMethodManager inputMethodManager = (InputMethodManager) fragmentActivity.getSystemService("input_method");
        if (fromDialog) {
            View currentFocus = dialog.getCurrentFocus();
            // The keyboard is hidden through the focused view only if that view is an EditText (or
            // a subclass) attached to a window; any other focus, or no focus, falls back to
            // changing the window's soft-input mode.
            if (currentFocus == null || currentFocus.getWindowToken() == null || !EditText.class.isAssignableFrom(currentFocus.getClass())) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } else {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } else {
            View currentFocus = fragmentActivity.getCurrentFocus();
            if (currentFocus == null || currentFocus.getWindowToken() == null || !EditText.class.isAssignableFrom(currentFocus.getClass())) {
                fragmentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } else {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * No-op defaults; a subclass overrides one of these to handle a JSON array or object tagged
     * with its requestCode.
     */
    public void onArrayResponse(int requestCode, JSONArray response) {
    }

    public void onObjectResponse(int requestCode, JSONObject response) {
    }

    /**
     * Returns false when there is no active network at all, and true only when the active one
     * reports connected.
     */
    public final boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.activity.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Cancelling the previous toast makes a new message replace it instead of queueing behind it.
     */
    public final void showToast(String message) {
        if (this.toast != null) {
            this.toast.cancel();
        }
        // Uses the cached activity as the context, so calling this before onCreate fails.
        this.toast = Toast.makeText(this.activity, message, Toast.LENGTH_LONG);
        this.toast.setGravity(Gravity.CENTER, 0, 0);
        this.toast.show();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
        // If the host is not an AddEditLocationActivity, this cast throws ClassCastException when
        // the fragment is created.
        this.callbacks = (AddEditLocationActivity) getActivity();
        this.dataHelper = new SettingsStore();
    }

}
