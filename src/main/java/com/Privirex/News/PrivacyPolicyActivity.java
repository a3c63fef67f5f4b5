/*
 * Shows the privacy policy page in a WebView with JavaScript enabled. The on-screen back icon and
 * the system back button both leave the activity. bindViews must run before setupWebView, because
 * the setup attaches a listener to the bound back icon.
 */
package com.Privirex.News;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {

    ImageView backButton;
    WebView webView;
    Activity activity = PrivacyPolicyActivity.this;
    String tag = getClass().getSimpleName();
    String policyUrl= "http://www.publisher.example/privacy-policy/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        bindViews();
        setupWebView();
    }

    private void bindViews() {
        backButton = findViewById(R.id.ivBack);
    }

    private void setupWebView() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same path as the system back button, so both exits behave the same way.
                onBackPressed();
            }
        });
        // The WebView is looked up here rather than in bindViews, but still after setContentView
        // has inflated the layout.
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(policyUrl);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
