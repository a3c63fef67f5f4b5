/*
 * Screen that loads one page in a WebView and can save it as a favourite. Calling setContentView
 * in onCreate runs initViews and setListeners before url is read from the intent. The listeners
 * only read url and the page title when tapped, by which time both are set.
 */
package com.Privirex.News;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Shows the "url" extra in a WebView; the favourite button keeps the page (title and url) in the CLMobile
 * database, which FavouriteList reads.
 */
public class BrowserActivity extends BaseActivity {

    ImageView backButton, favouriteButton;
    WebView webView;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        url = getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation to other links inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.ivBack);
        favouriteButton = findViewById(R.id.ivFavourite);
        webView = findViewById(R.id.webview);
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTitle can be null or empty before the page has supplied a title. In that case
                // the url is stored as the title as well.
                String title = webView.getTitle();
                new DatabaseHelper(BrowserActivity.this).addFavourite(
                        title == null || title.isEmpty() ? url : title, url);
                Toast.makeText(BrowserActivity.this, R.string.added_to_favourites, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
