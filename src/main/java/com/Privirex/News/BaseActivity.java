/*
 * Base class for the app's screens. Overriding setContentView(int) means every subclass that calls
 * it gets initViews() and then setListeners(), in that order. Views are therefore looked up before
 * any listener is attached to them. Subclasses override only those two hooks, and they call the
 * helpers with themselves as the activity. One progress dialog is tracked in a field that
 * showProgress and hideProgress share, so a screen never has two open at once.
 */
package com.Privirex.News;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Privirex.util.PrefsHelper;

/**
 * Common screen behaviour: once the content view is set it calls initViews() and setListeners(), and it offers
 * the alerts, messages, progress dialog and checks the screens share.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The dialog opened by the last showProgress, or null once hideProgress has run.
     */
    private ProgressDialog progressDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is inflated, so findViewById in initViews finds the views, and
        // setListeners can use what initViews stored.
        initViews();
        setListeners();
    }

    public void initViews() {
    }

    public void setListeners() {
    }

    public void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showErrorMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public void showProgress(Activity activity) {
        // Closes any dialog still open first, so a second call doesn't leave the earlier one on
        // screen with no reference to it.
        hideProgress();
        // Indeterminate and not cancelable, so the user can't dismiss it. Every request path must
        // end in hideProgress.
        progressDialog = ProgressDialog.show(activity, null, getString(R.string.please_wait), true, false);
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call never dismisses a stale
        // dialog.
        progressDialog = null;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isValidEmail(String email) {
        // Surrounding whitespace is ignored, and email must not be null.
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** The notification interval SettingsActivity saved, or "" when none was chosen. */
    public String getSavedSchedule(Activity activity) {
        // The key must match the one the settings screen writes, character for character.
        return PrefsHelper.getPreference(activity, "notification_schdulue_itme", "");
    }
}
