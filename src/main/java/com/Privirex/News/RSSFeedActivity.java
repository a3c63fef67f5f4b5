/*
 * Shows the entries of one RSS feed as a list and opens a tapped entry's link in BrowserActivity.
 * onCreate reads the feed url and the header text from the launching intent, shows a banner ad,
 * wires the header buttons and starts FeedLoader. FeedLoader shows a centred spinner, fetches
 * entries through RssService on a background thread and turns each into a map keyed by title, link
 * and pubDate with a reformatted date. It then binds those maps to the list on the UI thread and
 * hides the spinner. The click handler reads the url back from the row's page_url view, which the
 * adapter filled from the link key.
 */
package com.Privirex.News;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RSSFeedActivity extends ListActivity {

	// All static variables
	static private String KEY_TITLE = "title";
	static private String KEY_LINK = "link";
	/**
	 * These keys name the map entries built in fetchFeed and the adapter columns bound to the row
	 * views.
	 */
	private static String KEY_PUB_DATE = "pubDate";

	/**
	 * Row data for the SimpleAdapter, appended to on the background thread in fetchFeed. It is
	 * never cleared, so a second load in the same activity would add to the old rows.
	 */
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	RssService rssService = new RssService();

	/**
	 * Replaced by the list RssService returns for the current feed.
	 */
	List<FeedItem> feedItems = new ArrayList<FeedItem>();
    private ImageView favouriteButton;
    private ImageView backButton;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rss_feed);

		Appodeal.setBannerViewId(R.id.appodealBannerView);
		Appodeal.show(this, 64, "conserve");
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

		setupButtons();
		Intent intent = getIntent();
		String rssLink = intent.getStringExtra("rssLink");
		String menuText = getIntent().getStringExtra("menu_text");
		TextView textView = findViewById(R.id.textView);
		textView.setText(menuText);
		// The url is wrapped in a one-element array, and fetchFeed reads only its first entry.
		new FeedLoader().execute(new String[]{rssLink});


		ListView lv = getListView();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// getting values from selected ListItem
				// Starting new intent
				Intent browserIntent = new Intent(getApplicationContext(), BrowserActivity.class);
				// The url is taken from the tapped row's page_url text rather than from items by
				// position, and trimmed before being passed on.
				TextView urlView = view.findViewById(R.id.page_url);
				String url = urlView.getText().toString().trim();
				browserIntent.putExtra("url",url);
				startActivity(browserIntent);
			}
		});
    }

	@Override
	protected void onResume() {
		super.onResume();
		Appodeal.onResume(this, 64);
	}

/******************************************************************************************************************************************
 * ****************************************************************************************************************************************
 *
 * This class is responsible to fetch all items from each row of the RSSFeed present on a particular Topic in background.
 *
 * ****************************************************************************************************************************************
 *****************************************************************************************************************************************/

	public class FeedLoader extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] objects) {
			// This is a raw AsyncTask, so the arguments arrive as Object[]. The cast works because
			// onCreate passes a String[], which varargs hands over as the array itself.
			return fetchFeed((String[]) objects);
		}

		@Override
		protected void onPostExecute(Object result) {
			// fetchFeed returns null, so hideProgress receives null and ignores it.
			hideProgress((String) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground. A new spinner is created on each load
			// and added to relativeLayout, centred in it.
			progressBar = new ProgressBar(RSSFeedActivity.this, null, android.R.attr.progressBarStyleLarge);
			final RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
					(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			progressBar.setLayoutParams(params);
			progressBar.setVisibility(View.VISIBLE);
			relativeLayout.addView(progressBar);
		}

		protected String fetchFeed(String... url) {
			String rssLink = url[0];
			// Runs on the background thread, so feedItems is reassigned off the UI thread.
			feedItems = rssService.fetchItems(rssLink);

			for (FeedItem item : feedItems) {

				// The loop stops at the first entry whose link is empty, dropping that entry and
				// every entry after it.
				if (item.link.equals("")) {
					break;
				} else {

					HashMap<String, String> map = new HashMap<String, String>();

					// adding each child node to HashMap key => value
					String date = item.pubDate.trim();
					// Parses the feed's English day and month names. If the date doesn't match,
					// ParseException is thrown and the raw pubDate is kept as is.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);


					try {
						Date parsedDate = simpleDateFormat.parse(date);

						// The output spells out day and month names, pads the day to two digits
						// and uses a 12-hour clock, so 14:05:00 +0000 shows as 02:05 PM on a
						// device set to UTC, because format uses the default time zone.
						SimpleDateFormat displayDateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy - hh:mm a", Locale.US);
						// Overwrites pubDate on the FeedItem itself, so feedItems also ends up
						// holding the display form.
						item.pubDate = displayDateFormat.format(parsedDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}


					map.put(KEY_TITLE, item.title);
					map.put(KEY_LINK, item.link);
					map.put(KEY_PUB_DATE, item.pubDate);

					items.add(map);
				}
			}

			// The adapter must be set on the UI thread, so the binding is posted there from the
			// background method.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The from and to arrays pair by position: link goes to page_url, title to
					// title and pubDate to pub_date. The click handler depends on the first
					// pairing.
					SimpleAdapter adapter = new SimpleAdapter(RSSFeedActivity.this, items,
							R.layout.rss_item_list_row,
							new String[]{KEY_LINK, KEY_TITLE, KEY_PUB_DATE},
							new int[]{R.id.page_url, R.id.title, R.id.pub_date});

					setListAdapter(adapter);


				}
			});

			return null;
		}

		protected void hideProgress(String content){
			// progressBar is the spinner created in onPreExecute. onPostExecute calls this on the
			// UI thread after fetchFeed returns.
			progressBar.setVisibility(View.GONE);
		}
	}

/******************************************************************************************************************************************
 * ****************************************************************************************************************************************
 *
 * Below Methods setup Onclick Listeners on buttons of header bar.
 *
 * ****************************************************************************************************************************************
 *****************************************************************************************************************************************/
	private void setupButtons() {
        // Both views come from the header bar of activity_rss_feed, so this must run after
        // setContentView.
        backButton = findViewById(R.id.ivBack);
        favouriteButton = findViewById(R.id.ivFavouriteList);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen.
                finish();
            }
        });



        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a content view event to Answers before opening the favourites list.
                Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Favorites List").putContentType("Nav Bar").putContentId("Favorites List"));
                Intent intent = new Intent(RSSFeedActivity.this, FavouriteList.class);
                startActivity(intent);
            }
        });
    }


}
