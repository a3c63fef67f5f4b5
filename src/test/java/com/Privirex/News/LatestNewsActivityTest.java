/*
 * Drives the latest-news screen under Robolectric against the stub server rule, after starting the
 * app's providers as a device would. Tests build the activity with setup(), then act through
 * clicks, dialog buttons and permission results. They let posted work run by idling the main
 * looper or polling with Screens.waitFor, then check what the screen started, showed or logged.
 */
package com.Privirex.News;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;

import io.vallelin.locs.initialize.AndroidValleLin;
import io.vallelin.locs.initialize.AndroidValleLinTestKt;
import io.vallelin.locs.initialize.GetInitializationStatus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LatestNewsActivityTest {

    @Rule
    public final Screens.Server server = new Screens.Server();
    /**
     * The Robolectric application, whose permissions and system services the tests set.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The app's process starts as on a device: its providers start Firebase and the SDK, which starts WorkManager.
        AndroidValleLinTestKt.dropWorkManager();
        StartApp.startProviders();
    }

    private LatestNewsActivity open() {
        return Robolectric.buildActivity(LatestNewsActivity.class).setup().get();
    }

    /**
     * Scans every dialog shown so far and keeps the last showing AlertDialog with exactly that
     * title. Returns null when none is showing.
     */
    private static AlertDialog dialogTitled(String title) {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the click posted to the main thread, so the next dialog is already shown or
        // dismissed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutPermissionTheLocationDialogOpensItsPagesAndAsksForThePermissions() {
        LatestNewsActivity activity = open();
        // Title and expected URL of each page, index-aligned with buttons: neutral opens the
        // privacy page, negative the third-party one.
        String[][] pages = {{"Privacy Statement", "http://www.publisher.example/privacy/privacy.html"},
                {"Third Parties", "http://www.publisher.example/privacy/third.html"}};
        int[] buttons = {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        for (int i = 0; i < pages.length; i++) {
            // The location dialog must be showing again after each page closes, or dialogTitled
            // returns null and the click fails.
            click(dialogTitled("Location Services Needed"), buttons[i]);
            AlertDialog page = dialogTitled(pages[i][0]);
            assertEquals(pages[i][1], shadowOf((WebView) shadowOf(page).getView()).getLastLoadedUrl());
            click(page, AlertDialog.BUTTON_NEGATIVE);
            // The page is dismissed by its negative button.
            assertEquals(null, dialogTitled(pages[i][0]));
        }
        // The positive button asks for the permissions with request code 101.
        click(dialogTitled("Location Services Needed"), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void grantingInitializesTheSdkAndDenyingShowsTheToast() {
        LatestNewsActivity activity = open();
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        int denied = PackageManager.PERMISSION_DENIED;
        int granted = PackageManager.PERMISSION_GRANTED;
        // Storage granted, location denied.
        activity.onRequestPermissionsResult(101, permissions, new int[]{granted, granted, denied});
        // Refusing location alone brings the toast.
        assertEquals("Permission Was Not Given", ShadowToast.getTextOfLatestToast());

        // Cleared so only logs written after the grant count in the checks below.
        ShadowLog.clear();
        // Granted on the application too, so permission checks made during SDK start pass, not
        // just the result array.
        shadowOf(app).grantPermissions(permissions);
        activity.onRequestPermissionsResult(101, permissions, new int[]{granted, granted, granted});
        // SDK start finishes later, so the test polls for its load log.
        Screens.waitFor(() -> ShadowLog.getLogsForTag("AndroidXDK").stream()
                .anyMatch(log -> log.msg.equals("AndroidXDK Loaded")));
        assertTrue(ShadowLog.getLogsForTag("AndroidXDK").stream()
                .noneMatch(log -> log.msg.equals("AndroidXDK Permission Missing")));
        // The status callback may come from another thread; AtomicReference hands its value to the
        // test thread.
        AtomicReference<GetInitializationStatus> status = new AtomicReference<>();
        AndroidValleLin.getInitializationStatus(app, status::set);
        Screens.waitFor(() -> status.get() != null);
        // INITIALIZED confirms the SDK started, beyond the log line.
        assertEquals(GetInitializationStatus.Status.INITIALIZED, status.get().getStatus());
    }

    @Test
    public void listsTheBackendsNewsAndOpensThem() {
        LatestNewsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.mNewsListRV);
        // The adapter is set once the stub's news arrives.
        Screens.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // Lays out the rows so findViewHolderForAdapterPosition finds row 1.
        shadowOf(Looper.getMainLooper()).idle();

        // Row 1 is the second item, whose url ends in /latest/2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.publisher.example/latest/2", opened.getStringExtra("url"));

        activity.findViewById(R.id.ivFavouriteList).performClick();
        assertEquals(FavouriteList.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ivBack).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsStartWithTheRemoteTitleAsKeyAndTheConsentExtra() {
        // Appodeal's key is static, so it is cleared to keep a value left by an earlier test from
        // passing the check.
        Appodeal.appKey = null;
        Robolectric.buildActivity(LatestNewsActivity.class,
                new Intent(app, LatestNewsActivity.class).putExtra("consent", true)).setup();
        // The key given to the ads is the screen's remote title.
        assertEquals("Latest News", Appodeal.appKey);
        assertTrue(Appodeal.consent);
    }

    @Test
    public void aFailedNewsRequestHidesTheProgressAndSaysSo() {
        // With the stub stopped, the news request fails.
        server.stub.stop();
        LatestNewsActivity activity = open();
        Screens.waitFor(() -> activity.getString(R.string.request_error).equals(Screens.alertMessage()));
        // No progress dialog may still be showing once the error is up.
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    @Test
    public void offlineTheInternetConnectionAlertShows() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network makes the device look offline before the screen opens.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        LatestNewsActivity activity = open();
        Screens.waitFor(() -> activity.getString(R.string.internet_connection_error).equals(Screens.alertMessage()));
    }
}
