/*
 * Screen showing saved favourites in a RecyclerView. The list is read once from DatabaseHelper in
 * initViews, and the same ArrayList is handed to the adapter. Removals made here therefore appear
 * after notifyDataSetChanged. The adapter reports an unfavourite through onMessage with the page's
 * url, which deletes it from the database and then from the in-memory list.
 */
package com.Privirex.News;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Privirex.callback.MessageCallback;
import com.Privirex.list.FavoritesAdapter;
import com.Privirex.model.FavouriteItem;

import java.util.ArrayList;

/**
 * Lists the pages kept in the CLMobile database. Tapping a title opens it; unfavouriting removes its url from the
 * database and the list.
 */
public class FavouriteList extends BaseActivity implements FavoritesAdapter.ItemListener, MessageCallback {

    ImageView backButton;
    RecyclerView favouritesList;
    ArrayList<FavouriteItem> favourites;
    FavoritesAdapter adapter;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_list);
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.ivBack);
        favouritesList = findViewById(R.id.favouritesRV);
        // Kept in a field so onMessage reuses it for deletions.
        databaseHelper = new DatabaseHelper(this);
        favourites = databaseHelper.getFavourites();
        // The activity is passed three times: as context, as ItemListener and as MessageCallback.
        adapter = new FavoritesAdapter(this, this, favourites, this);
        favouritesList.setLayoutManager(new LinearLayoutManager(this));
        favouritesList.setAdapter(adapter);
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onMessage(String url) {
        databaseHelper.removeFavourite(url);
        // Walks backwards so that removing index i doesn't shift the entries still to be checked.
        // Every entry with that url is removed. For example, urls [a, b, a] with url a leave [b].
        for (int i = favourites.size() - 1; i >= 0; i--) {
            if (favourites.get(i).getUrl().equals(url)) {
                favourites.remove(i);
            }
        }
        // A full refresh, since more than one row may have gone.
        adapter.notifyDataSetChanged();
    }
}
