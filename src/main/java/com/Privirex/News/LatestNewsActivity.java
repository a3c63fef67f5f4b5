/*
 * Runs the news screen. On creation it checks fine-location permission, showing a consent dialog
 * if it is missing, and sets up the ad, analytics, crash-reporting and remote-config SDKs. When
 * the remote-config fetch finishes, loadNewsIfOnline either shows a connectivity alert or sends a
 * Volley GET, and showNews parses the reply into RssItem objects for the RecyclerView. Permission
 * results come back through onRequestPermissionsResult, which updates consentGiven and the consent
 * state reported to CuebiqSDK. bindViews must run after setContentView and before
 * setClickListeners; the fetch callback is tied to this activity and so runs on the main thread
 * after onCreate returns, when newsList is already bound.
 */
package com.Privirex.News;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Privirex.callback.StatusCallback;
import com.Privirex.list.RssItem;
import com.Privirex.list.RssListAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.fabric.sdk.android.Fabric;
import io.vallelin.locs.initialize.AndroidValleLin;
import io.vallelin.locs.initialize.AndroidValleLinResult;
import io.vallelin.locs.initialize.AndroidValleLinStatusCallback;
import io.vallelin.locs.initialize.InitializationResult;

import me.drakeet.support.toast.ToastCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestNewsActivity extends BaseActivity implements StatusCallback {

    private FirebaseRemoteConfig remoteConfig;
    private FirebaseAnalytics analytics;
    ImageView backButton, favouriteButton;
    RecyclerView newsList;
    Activity activity = LatestNewsActivity.this;
    String tag = getClass().getSimpleName();
    /**
     * Items are appended on every successful showNews call and never cleared, so a second
     * successful fetch adds its entries after the ones already listed.
     */
    ArrayList<RssItem> newsItems = new ArrayList<>();
    int requestCode = 1;
    String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Read once when the class is first loaded, so it holds whatever remote config value was
     * active then; setupRemoteConfig and the posted task in onCreate overwrite it later.
     */
    public static String remoteTitle = FirebaseRemoteConfig.getInstance().getString("title");
    /**
     * Set from the permission result for request 101 and from the launching intent's "consent"
     * extra, which counts as true when absent; passed to Appodeal.initialize.
     */
    boolean consentGiven;
    StatusCallback navigationListener;
    /**
     * Builds the consent prompt with three buttons. OK records consent with CuebiqSDK and requests
     * storage and fine-location permissions under code 101, whose outcome
     * onRequestPermissionsResult handles. The other two buttons open a web page in a nested dialog
     * whose Close button calls this method again, so the user returns to the prompt after reading
     * either page.
     */
    private void showLocationDialog() {

        AlertDialog.Builder dialogAlert = new AlertDialog.Builder(this);
        dialogAlert.setTitle("Location Services Needed");
        dialogAlert.setMessage("Conservative News needs your location to provide you with the most accurate location for updated news information.  We also share this data with third parties for interest-based advertising, research, and attribution in addition to analytics and monetization. See privacy policy for full details.");
        dialogAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CuebiqSDK.userUpdatedConsentGranting(LatestNewsActivity.this, true,
                        CuebiqSDK.RegulationConsentFlow.CONSENT_NOTICE, "consent");
                // The order of this array matters: onRequestPermissionsResult reads index 2 of the
                // results as the location answer.
                androidx.core.app.ActivityCompat.requestPermissions(LatestNewsActivity.this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        },
                                101);
            }
        });


            dialogAlert.setNeutralButton("Privacy Policy", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AlertDialog.Builder dialogAlert = new AlertDialog.Builder(LatestNewsActivity.this);
                    dialogAlert.setTitle("Privacy Statement");
                    WebView wv = new WebView(LatestNewsActivity.this);
                    wv.loadUrl("http://www.publisher.example/privacy/privacy.html");
                    // Returning true after loading the URL in the same view keeps followed links
                    // inside the embedded page instead of handing them to another app.
                    wv.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                        {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    dialogAlert.setView(wv);
                    dialogAlert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Pressing any AlertDialog button already dismissed the original
                            // prompt, so it is rebuilt and shown again here.
                            showLocationDialog();
                            dialogInterface.dismiss();
                        }
                    });
                    dialogAlert.show();

                }
            });


        dialogAlert.setNegativeButton("Third Parties", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                AlertDialog.Builder dialogAlert = new AlertDialog.Builder(LatestNewsActivity.this);
                dialogAlert.setTitle("Third Parties");
                WebView wv = new WebView(LatestNewsActivity.this);
                wv.loadUrl("http://www.publisher.example/privacy/third.html");
                wv.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        view.loadUrl(url);
                        return true;
                    }
                });
                dialogAlert.setView(wv);
                dialogAlert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Same as the policy page: closing the third-party page brings the consent
                        // prompt back.
                        showLocationDialog();
                        dialogInterface.dismiss();
                    }
                });
                dialogAlert.show();
            }
        });




        // Only touches outside the dialog are blocked from dismissing it; each of the three
        // buttons still closes it.
        AlertDialog dialog = dialogAlert.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }





    /**
     * Returns true and starts AndroidValleLin with a logging callback when fine location is
     * already granted. Otherwise it shows the consent prompt and returns false, leaving the rest
     * to onRequestPermissionsResult. onCreate ignores the returned value.
     */
    public boolean checkLocationPermission() {
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Log.d("Permission","Given");
            /* Proceed
             * This is the part when user already gives the permission */
            AndroidValleLin.initialize(getApplicationContext(), LatestNewsActivity::logInitializationResult);
            return true;
        }else {
            /* Ask for permission
             * By showing simple dialog */
            showLocationDialog();
            return false;
        }
    }
    /**
     * Callback for the initialize call in checkLocationPermission; it only logs whether
     * initialization reported failure.
     */
    private static void logInitializationResult(InitializationResult initializationResult) {
        if (initializationResult.getNotSuccessful()) {
            Log.d("AndroidXDK Permission","Not Given");
        }
        else {
            Log.d("AndroidXDK Permission","Given");
        }
    }
    /**
     * Runs for every permission result. AndroidValleLin.initialize is called first, without a
     * callback, whatever the request code. Java picks a case by value, not by position, so placing
     * default before case 101 does not change dispatch: 101 goes to the location branch, and every
     * other code goes to default, which forwards to the superclass, initializes again and calls
     * Appodeal.show with 64.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndroidValleLin.initialize(getApplicationContext());
        switch (requestCode) {
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                AndroidValleLin.initialize(getApplicationContext(), LatestNewsActivity::ignoreInitResult);
                Appodeal.show(LatestNewsActivity.this, 64);
            break;

            case 101:{
                // The results follow the request: storage, storage, then location.
                if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    // Only index 2 is checked, so a storage denial alone still counts as consent.
                    // For example, results {DENIED, DENIED, GRANTED} take this branch, while an
                    // empty array from an interrupted request falls to the else branch.
                    AndroidValleLin.initialize(getApplicationContext(), LatestNewsActivity::ignoreDataResult);
                    CuebiqSDK.userUpdatedConsentGranting(this, true,
                            CuebiqSDK.RegulationConsentFlow.CONSENT_NOTICE, "consent");
                    Log.d("Permission","Given");
                    consentGiven = true;

                } else {
                    consentGiven = false;
                    // On API 25 (N_MR1) the toast gets a bad-token listener that only logs. The
                    // Cuebiq denial and log line are issued here and again after the if, so on
                    // that version they run twice.
                    if(Build.VERSION.SDK_INT==Build.VERSION_CODES.N_MR1){
                        ToastCompat.makeText(getApplicationContext(), "Permission Was Not Given",
                                Toast.LENGTH_SHORT).setBadTokenListener(this::logToastFailure).show();
                        CuebiqSDK.userUpdatedConsentGranting(this, false,
                                CuebiqSDK.RegulationConsentFlow.CONSENT_NOTICE, "consent");
                        Log.d("Permission","Not Given");
                    }
                    else{
                        ToastCompat.makeText(getApplicationContext(), "Permission Was Not Given",
                                Toast.LENGTH_SHORT).show();
                    }
                    CuebiqSDK.userUpdatedConsentGranting(this, false,
                            CuebiqSDK.RegulationConsentFlow.CONSENT_NOTICE, "consent");
                    Log.d("Permission","Not Given");
                }
                break;
            }
        }
        // Forwarded after either branch, for every request code.
        CuebiqSDK.onRequestPermissionsResult(this);
    }
    private void logToastFailure(Toast toast) {
        Log.d(tag, "toast failed");
    }
    /**
     * No-op callback for initialize calls whose result is not needed; ignoreDataResult below
     * serves the same purpose.
     */
    private static void ignoreInitResult(InitializationResult initializationResult) {}
    private static void ignoreDataResult(InitializationResult initializationResult) {}
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);

        // Runs before setContentView; when permission is missing, the prompt appears over the
        // screen once the activity is shown.
        checkLocationPermission();


        // A Handler created on the main thread with zero delay runs this task after onCreate
        // returns, by which time the layout and the Appodeal setup later in onCreate are in place.
        // It rereads the title, which may still be the cached or default value because the fetch
        // is asynchronous.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                remoteTitle = FirebaseRemoteConfig.getInstance().getString("title");
                Appodeal.setBannerViewId(R.id.appodealBannerView);
                Appodeal.initialize(LatestNewsActivity.this, remoteTitle, 135, consentGiven);
                // initialize on the line above uses the value consentGiven held before this
                // reassignment; that is the intent value set later in onCreate unless a permission
                // result has changed it since.
                consentGiven = getIntent().getBooleanExtra("consent",true);
                Log.d("Appodeal","Consent: "+consentGiven);
                Appodeal.show(LatestNewsActivity.this, 64, "conserve");
                Log.w("Appodeal", "Timer banner");
            }
        }, 0);




        // Defaults from remote_config_defaults are registered before the fetch starts, so
        // getString("title") can fall back to them until fetched values are activated.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        remoteConfig.setConfigSettingsAsync(configSettings.build());
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Starts the fetch; news loading waits for it to complete, whether it succeeds or fails.
        setupRemoteConfig();
        AndroidValleLin.initialize(getApplicationContext());
        navigationListener = this;


        new com.feedbacksdk.FeedbackSession(this,
                MainActivity.appodealAppKey,
                MainActivity.feedbackKey);

        new com.feedbacksdk.AppPackageFeedback(this, "com.Privirex.news.daily");


        Appodeal.setBannerAnimation(false);
        Appodeal.disableLocationPermissionCheck();
        Appodeal.disableWriteExternalStoragePermissionCheck();
        Appodeal.muteVideosIfCallsMuted(true);
        Appodeal.disableNetwork(this, "ogury, mintegral");
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        // A missing "consent" extra counts as consent because the default passed here is true.
        consentGiven = getIntent().getBooleanExtra("consent",true);
        Appodeal.initialize(this, remoteTitle, 135, consentGiven);
        Log.d("Appodeal","Consent: "+consentGiven);

        // Only logs the instance-ID token; a failed task logs its exception and returns.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w(tag, "getInstanceId failed", task.getException());
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult().getToken();

                String msg = getString(R.string.msg_token_fmt, token);
                Log.d(tag, msg);


            }
        });


        // Status callbacks only log. For both failure statuses the attached throwable's stack
        // trace is printed when one is present.
        AndroidValleLin.addAndroidValleLinStatusCallback(new AndroidValleLinStatusCallback() {
            @Override
            public void onResult(AndroidValleLinResult androidValleLinResult) {
                switch (androidValleLinResult.getAndroidValleLinStatus()) {
                    case DATA_SENT_SUCCESSFUL:
                        Log.d("AndroidXDK","AndroidXDK Sent");
                        break;
                    case DATA_SENT_FAILURE:
                        if (androidValleLinResult.getThrowable() != null)
                            androidValleLinResult.getThrowable().printStackTrace();
                        break;
                    case INITIALIZATION_SUCCESSFUL:
                        Log.d("AndroidXDK","AndroidXDK Loaded");
                        break;
                    case LOCATION_PERMISSION_MISSING:
                        Log.d("AndroidXDK","AndroidXDK Permission Missing");
                        break;
                    case UNKNOWN_ERROR:
                        if (androidValleLinResult.getThrowable() != null)
                            androidValleLinResult.getThrowable().printStackTrace();
                        break;
                    default:

                        break;
                }
            }
        });




        Fabric.with(this, new com.crashlytics.android.Crashlytics());
        // All SDK setup above runs before the layout exists; bindViews below depends on this call.
        setContentView(R.layout.activity_latest_news);

        // The banner view id is set again now that the layout containing appodealBannerView is
        // inflated, and the banner is shown with placement "conserve".
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(LatestNewsActivity.this, 64, "conserve");

        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                Log.d("Appodeal", "onBannerLoaded");
            }

            @Override
            public void onBannerFailedToLoad() {
                Log.d("Appodeal", "onBannerFailedToLoad");
            }

            @Override
            public void onBannerShown() {
                Log.d("Appodeal", "onBannerShown");
            }

            @Override
            public void onBannerShowFailed() {
                Log.d("Appodeal", "ShowBannerFailed");
            }

            @Override
            public void onBannerClicked() {
                Log.d("Appodeal", "onBannerClicked");
            }

            @Override
            public void onBannerExpired() {
            }
        });
        // bindViews must come first because setClickListeners dereferences the views it binds.
        bindViews();
        setClickListeners();

    }

    /**
     * fetchAndActivate completes asynchronously, and its listener loads the news whether or not
     * the fetch succeeded, so a failed fetch still shows news. The remoteTitle assignment on the
     * last line runs before that completion and gets the previously active or default value.
     */
    private void setupRemoteConfig() {
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Log.d(tag, "Config params updated: " + updated);
                }
                loadNewsIfOnline();
            }
        });
        remoteTitle = FirebaseRemoteConfig.getInstance().getString("title");
    }

    /**
     * With no network, only an alert is shown; nothing retries the load later.
     */
    private void loadNewsIfOnline() {
        if (!isNetworkAvailable(activity)){
            showAlert(activity, getString(R.string.internet_connection_error));
        }else {
            fetchNews();
        }
    }

    /**
     * Shows progress until one of the two listeners runs; both hide it. The request body is null,
     * so the Content-Type header goes out with an empty GET.
     */
    private void fetchNews() {
        showProgress(activity);

        String url = "https://www.backend.example/WebServices/GetData.php";

        Log.e(tag,"***Api Url***"+url);

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();
                        Log.e(tag, "**RESPONSE**" + response.toString());
                        // Progress is hidden before parsing, so a reply that showNews rejects
                        // leaves the screen with no list and no spinner.
                        showNews(response);
                    }
                }
                ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                showAlert(activity, getString(R.string.request_error));
                VolleyLog.d(tag, "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type","application/json");
                return headers;
            }
        };

        // Queued through the shared request queue held by BaseClass.
        BaseClass.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Only status "1" fills the list; any other status leaves it unchanged without a message, and
     * a missing "status" or "news" key is caught and printed. isNull is true for absent keys as
     * well as JSON null, so such fields stay unset. For example,
     * {"status":"1","news":[{"title":"A","link":null}]} adds one item with title A and no url or
     * date.
     */
    private void showNews(JSONObject response) {
        try {
            if (response.getString("status").equals("1")){
                try {
                    JSONArray newsArray = response.getJSONArray("news");
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject objItem = (JSONObject) newsArray.get(i);
                        RssItem item = new RssItem();
                        if (!objItem.isNull("title"))
                            item.setTitle(objItem.getString("title"));
                        if (!objItem.isNull("link"))
                            item.setUrl(objItem.getString("link"));
                        if (!objItem.isNull("pubDate"))
                            item.setDate(objItem.getString("pubDate"));
                        newsItems.add(item);
                    }

                    // A new layout manager and adapter are installed on each call, over the whole
                    // accumulated newsItems list.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    newsList.setLayoutManager(layoutManager);
                    RssListAdapter listAdapter = new RssListAdapter(this, newsItems);
                    newsList.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.ivBack);
        newsList = findViewById(R.id.mNewsListRV);
        favouriteButton = findViewById(R.id.ivFavouriteList);
    }

    /**
     * Back opens MainActivity without finishing this screen. The favourites button logs an Answers
     * content-view event before opening FavouriteList.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LatestNewsActivity.this, MainActivity.class));
            }
        });

        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Favorites List").putContentType("Nav Bar").putContentId("Favorites List"));
                startActivity(new Intent(activity, FavouriteList.class));
            }
        });

        newsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onLoaded() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    @Override
    public void onFailed() {

    }
}
