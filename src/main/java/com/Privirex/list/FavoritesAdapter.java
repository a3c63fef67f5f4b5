/*
 * Shows favourite items as RecyclerView rows from row_urllist, each with its title. Tapping the
 * title opens BrowserActivity with the item's URL in the "url" extra. Tapping the unfavourite text
 * passes only that URL to the MessageCallback, so the receiver identifies the favourite by its
 * URL. The adapter indexes the caller's list directly, so that list and the adapter's
 * notifications must stay in step.
 */
package com.Privirex.list;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Privirex.News.BrowserActivity;
import com.Privirex.News.R;
import com.Privirex.callback.MessageCallback;
import com.Privirex.model.FavouriteItem;

import java.util.ArrayList;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoritesViewHolder> {
    private final ItemListener listener;
    private final Context context;
    private final ArrayList<FavouriteItem> favorites;
    private MessageCallback callback;

    public FavoritesAdapter(ItemListener listener, Context context, ArrayList<FavouriteItem> favorites, MessageCallback callback) {
        this.context = context;
        this.listener = listener;
        this.favorites = favorites;
        this.callback = callback;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public FavoritesViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mainView = inflater.inflate(R.layout.row_urllist, parent, false);
        return new FavoritesViewHolder(mainView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(FavoritesViewHolder holder, final int position) {

        // Final so both click listeners capture the item bound at this position rather than the
        // holder's later contents.
        final FavouriteItem favourite = favorites.get(position);
        Log.d("Tag", "Pos= USERTittle" + favourite.getTitle());
        holder.titleText.setText(favourite.getTitle());
        // Both listeners are replaced on each bind, so a recycled holder never acts on the item it
        // showed before.
        holder.unfavoriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onMessage(favourite.getUrl());
            }
        });
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started from the context passed to the constructor, not from the
                // clicked view's context.
                Intent browserIntent = new Intent(context, BrowserActivity.class);
                browserIntent.putExtra("url", favourite.getUrl());
                context.startActivity(browserIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.d("Tag", "Pos= Adapter" + favorites.size());
        return favorites.size();
    }

    /**
     * Declares no methods, so any class can be passed as the listener.
     */
    public interface ItemListener {

    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class FavoritesViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText, unfavoriteText;

        public FavoritesViewHolder(View convertView) {
            super(convertView);
            titleText = convertView.findViewById(R.id.title);
            unfavoriteText = convertView.findViewById(R.id.txtUnFavoriteTV);
        }
    }
}
