/*
 * ListView adapter that shows each NewsItem as a title plus an image loaded by Glide, using the
 * item_news_list layout. The same list goes to ArrayAdapter and to this class, so the row count
 * the list view uses and the positions read in getView refer to the same entries.
 */
package com.Privirex.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Privirex.News.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class NewsListAdapter extends ArrayAdapter<NewsItem> {

    private ArrayList<NewsItem> items;
    private Context context;

    public NewsListAdapter(ArrayList<NewsItem> items, Context context) {
        super(context, R.layout.item_news_list, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so nothing from an
        // earlier row carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_list, null, true);

        TextView txt = view.findViewById(R.id.mNewsTV);
        ImageView img = view.findViewById(R.id.mNewsIV);
        // The position comes from ArrayAdapter's count over the same list, so it is within range
        // while the list is unchanged.
        NewsItem item = items.get(position);
        txt.setText(item.getTitle());
        // Glide loads from getImageUrl() and ties the request to the adapter's context.
        Glide.with(getContext()).load(item.getImageUrl()).into(img);
        return view;
    }
}
