/*
 * Home screen. Feed names and links come from two parallel string arrays, feed_names and
 * feed_links. A tapped row's position picks the entry at the same index in each, so the two arrays
 * must keep the same length and order. Each button opens one screen through the opens helper.
 */
package com.Privirex.News;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.os.Bundle;

/**
 * The launcher and home screen: lists the feeds and leads to every other screen.
 */
public class MainActivity extends BaseActivity {

    public static final String appodealAppKey = "appodeal-app-key";
    public static final String feedbackKey = "feedback-key";

    ListView feedsList;
    Button signInButton, latestNewsButton, favouritesButton, settingsButton, privacyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initViews() {
        feedsList = findViewById(R.id.feedsLV);
        signInButton = findViewById(R.id.signInB);
        latestNewsButton = findViewById(R.id.latestNewsB);
        favouritesButton = findViewById(R.id.favouritesB);
        settingsButton = findViewById(R.id.settingsB);
        privacyButton = findViewById(R.id.privacyB);
        // Rows show feed_names in array order, so a row's position is also its index into
        // feed_links.
        feedsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.feed_names)));
    }

    @Override
    public void setListeners() {
        opens(signInButton, LoginActivity.class);
        opens(latestNewsButton, LatestNewsActivity.class);
        opens(favouritesButton, FavouriteList.class);
        opens(settingsButton, SettingsActivity.class);
        opens(privacyButton, PrivacyPolicyActivity.class);
        feedsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the third row passes feed_links[2] as rssLink and
                // feed_names[2] as menu_text.
                Intent intent = new Intent(MainActivity.this, RSSFeedActivity.class);
                intent.putExtra("rssLink", getResources().getStringArray(R.array.feed_links)[position]);
                intent.putExtra("menu_text", getResources().getStringArray(R.array.feed_names)[position]);
                startActivity(intent);
            }
        });
    }

    /**
     * Attaches a listener that starts screen with a plain explicit Intent and no extras. The
     * parameter is final so the anonymous listener can capture it.
     */
    private void opens(View button, final Class<?> screen) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
