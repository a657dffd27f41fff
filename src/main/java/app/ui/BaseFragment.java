package app.ui;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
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

/**
 * Base for fragments. activity, callbacks and dataHelper stay null until onCreate runs.
 */
public class BaseFragment extends Fragment {

    public AddEditLocationActivity callbacks;

    public FragmentActivity activity;
    public SettingsStore dataHelper;
    public View rootView;
    public boolean ready = false;
    public Toast toast;


    /**
     * z selects the dialog's window instead of the activity's, and dialog must be non-null when z
     * is true. An EditText with focus has its keyboard hidden directly. Otherwise the soft-input
     * mode is set to always hidden (3).
     */
    public static void hideKeyboard(FragmentActivity fragmentActivity, boolean z, Dialog dialog) {
        InputMethodManager inputMethodManager = (InputMethodManager) fragmentActivity.getSystemService("input_method");
        if (z) {
            View currentFocus = dialog.getCurrentFocus();
            if (currentFocus == null || currentFocus.getWindowToken() == null || !EditText.class.isAssignableFrom(currentFocus.getClass())) {
                dialog.getWindow().setSoftInputMode(3);
            } else {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } else {
            View currentFocus2 = fragmentActivity.getCurrentFocus();
            if (currentFocus2 == null || currentFocus2.getWindowToken() == null || !EditText.class.isAssignableFrom(currentFocus2.getClass())) {
                fragmentActivity.getWindow().setSoftInputMode(3);
            } else {
                inputMethodManager.hideSoftInputFromWindow(currentFocus2.getWindowToken(), 0);
            }
        }
    }

    public void onArrayResponse(int requestCode, JSONArray jSONArray) {
    }

    public void onObjectResponse(int requestCode, JSONObject jSONObject) {
    }

    public final boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.activity.getSystemService("connectivity")).getActiveNetworkInfo();
        // Returns false when no network is active or when the active network is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Cancelling the previous toast makes a new message replace it instead of queueing behind it.
     * 1 is LENGTH_LONG and 17 is CENTER.
     */
    public final void showToast(String str) {
        Toast toast2 = this.toast;
        if (toast2 != null) {
            toast2.cancel();
        }
        Toast makeText = Toast.makeText(this.activity, str, 1);
        this.toast = makeText;
        makeText.setGravity(17, 0, 0);
        this.toast.show();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
        // The host must be an AddEditLocationActivity, or this cast throws.
        this.callbacks = (AddEditLocationActivity) getActivity();
        this.dataHelper = new SettingsStore();
    }

}
