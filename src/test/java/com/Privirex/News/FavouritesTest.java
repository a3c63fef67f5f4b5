/*
 * Robolectric test of the favourites screen. Pages kept from the browser appear in the order kept,
 * a row opens its page, and unfavouriting one removes it from both the list and the database.
 */
package com.Privirex.News;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Opens the browser on the url, checks the page was loaded, then taps the favourite icon to
     * store it.
     */
    private static void keep(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", url);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(browser.webView).getLastLoadedUrl());
        browser.findViewById(R.id.ivFavourite).performClick();
    }

    /**
     * Returns null for a row that isn't laid out; the two rows used here are laid out by setup.
     */
    private static TextView row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void keptPagesAreListedOpenedAndUnfavourited() {
        keep("https://www.publisher.example/a");
        keep("https://www.publisher.example/b");

        FavouriteList favourites = Robolectric.buildActivity(FavouriteList.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.favouritesRV);
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 1 is the second page kept, /b.
        row(list, 1, R.id.title).performClick();
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.publisher.example/b", opened.getStringExtra("url"));

        // Removing row 0 (/a) must leave /b both in the adapter and in a fresh database read.
        row(list, 0, R.id.txtUnFavoriteTV).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, new DatabaseHelper(favourites).getFavourites().size());
        assertEquals("https://www.publisher.example/b", new DatabaseHelper(favourites).getFavourites().get(0).getUrl());

        favourites.findViewById(R.id.ivBack).performClick();
        assertTrue(favourites.isFinishing());
    }
}
