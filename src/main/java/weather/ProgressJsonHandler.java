/*
 * Serves as a loopj JSON response handler for a single request. It shows a non-cancelable progress
 * dialog on start and sets a ready flag on its target while the request runs. It then passes
 * parsed JSON, tagged with requestCode, to that target. The target is the BaseFragment listener
 * when it is non-null, and the AddEditLocationActivity otherwise. Failures and null bodies show a
 * generic error toast and dismiss the dialog. The first constructor always targets the activity
 * and builds its own dialog, while the second takes the caller's dialog, which may be null, and
 * can leave it open after finish.
 */
package weather;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alrorio.smart.gps.altimeter.altitude.app.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import app.ads2.AddEditLocationActivity;
import app.ui.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProgressJsonHandler extends JsonHttpResponseHandler {
    public final Context context;
    public final BaseFragment listener;
    public final AddEditLocationActivity callbackHandler;
    /**
     * Both constructors overwrite the -1, so it only shows when a caller passes -1 itself.
     */
    public int requestCode = -1;
    public String progressMessage = "";
    /**
     * Only the second constructor can set this to false.
     */
    public boolean dismissDialogOnFinish = true;
    public final ProgressDialog progressDialog;

    public ProgressJsonHandler(Context context, int requestCode, AddEditLocationActivity callbackHandler, String progressMessage) {
        this.context = context;
        this.listener = null;
        this.callbackHandler = callbackHandler;
        this.requestCode = requestCode;
        this.progressMessage = progressMessage;
        // Gives the first constructor a non-null dialog, so onStart always shows it.
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
    }

    public ProgressJsonHandler(FragmentActivity context, int requestCode, BaseFragment listener, AddEditLocationActivity callbackHandler, String progressMessage, boolean dismissDialogOnFinish, ProgressDialog progressDialog) {
        this.context = context;
        this.listener = listener;
        this.callbackHandler = callbackHandler;
        this.requestCode = requestCode;
        this.progressMessage = progressMessage;
        this.dismissDialogOnFinish = dismissDialogOnFinish;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onFinish() {
        // When false, the dialog stays up after finish; failure and null-body paths still dismiss
        // it through dismissProgress().
        if (dismissDialogOnFinish) {
            dismissProgress();
        }

        // The same listener-first choice is used in every callback, so a non-null callbackHandler
        // is required whenever listener is null.
        if (listener != null) {
            listener.ready = false;
        } else {
            callbackHandler.ready = false;
        }
    }

    @Override
    public void onStart() {
        if (progressDialog != null) {
            // The check stops a shared dialog that is already visible from being shown again or
            // getting its message reset.
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(false);
                progressDialog.setMessage(progressMessage);
                progressDialog.show();
            }
        }

        if (listener != null) {
            listener.ready = true;
        } else {
            callbackHandler.ready = true;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        AsyncHttpClient.log.w("JsonHttpRH", "onFailure(int, Header[], Throwable, JSONObject) was not overriden, but callback was received", throwable);
        if (listener == null) {
            callbackHandler.showToast(context.getString(R.string.something_wrong));
        } else {
            listener.showToast(context.getString(R.string.something_wrong));
        }
        // Dismisses the dialog even when dismissDialogOnFinish is false.
        dismissProgress();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        AsyncHttpClient.log.w("JsonHttpRH", "onFailure(int, Header[], String, Throwable) was not overriden, but callback was received", throwable);
        if (listener == null) {
            callbackHandler.showToast(context.getString(R.string.something_wrong));
        } else {
            listener.showToast(context.getString(R.string.something_wrong));
        }
        dismissProgress();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String result) {
        AsyncHttpClient.log.w("JsonHttpRH", "onSuccess(int, Header[], String) was not overriden, but callback was received", null);
        if (result != null) {
            if (listener == null) {
            }
        } else {
            // A null raw string body counts as an error: it shows the toast and dismisses the
            // dialog.
            if (listener == null) {
                callbackHandler.showToast(context.getString(R.string.something_wrong));
            } else {
                listener.showToast(context.getString(R.string.something_wrong));
            }
            dismissProgress();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        AsyncHttpClient.log.w("JsonHttpRH", "onSuccess(int, Header[], JSONObject) was not overriden, but callback was received", null);
        // requestCode (default -1) is passed back with the result. loopj parses on another thread,
        // so the JSON can come before onFinish: it runs here first, so that a request chained from
        // this result does not find ready still set.
        if (jsonObject != null) {
            onFinish();
            if (listener == null) {
                callbackHandler.onJsonObjectResult(requestCode, jsonObject);
            } else {
                listener.onObjectResponse(requestCode, jsonObject);
            }
        } else {
            // A null parsed object takes the error path instead of being delivered.
            if (listener == null) {
                callbackHandler.showToast(context.getString(R.string.something_wrong));
            } else {
                listener.showToast(context.getString(R.string.something_wrong));
            }
            dismissProgress();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
        // Arrays are passed on without a null check or an early onFinish, so a null array reaches
        // the target as-is.
        if (listener == null) {
            callbackHandler.onJsonArrayResult(requestCode, jsonArray);
        } else {
            listener.onArrayResponse(requestCode, jsonArray);
        }
    }

    public void dismissProgress() {
        // Calling this again after a dismissal, or with no dialog, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
