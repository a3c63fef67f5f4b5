/*
 * RecyclerView adapter that shows RssItem entries as rows from rss_item_list_row, each with the
 * URL, title and publication date. Tapping a row opens BrowserActivity with the row's URL in the
 * "url" extra. Binding reads RssItem's fields directly, which works because both classes are in
 * the same package.
 */
package com.Privirex.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Privirex.News.BrowserActivity;
import com.Privirex.News.R;

import java.util.ArrayList;

public class RssAdapter extends RecyclerView.Adapter<RssAdapter.RssViewHolder> {

    /**
     * This empty list is replaced in the constructor, so the adapter always uses the caller's
     * list. Passing null there makes getItemCount throw.
     */
    ArrayList<RssItem> items = new ArrayList<>();
    private Context context;

    public RssAdapter(Context context, ArrayList<RssItem> urls) {
        this.context = context;
        this.items = urls;
    }

    @Override
    public RssViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get LayoutInflater object.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Inflate the RecyclerView item layout xml.
        View recyclerviewItemView = layoutInflater.inflate(R.layout.rss_item_list_row, parent, false);

        // Create and return the view holder.
        return new RssViewHolder(recyclerviewItemView);
    }

    @Override
    public void onBindViewHolder(RssViewHolder holder, int position) {
        // Reads the fields directly because RssItem has no getter for date.
        holder.urlText.setText(items.get(position).url);
        holder.titleText.setText(items.get(position).title);
        holder.dateText.setText(items.get(position).date);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserActivityIntent = new Intent(context, BrowserActivity.class);
                // The URL is read back from the row's page_url TextView, not from items. The
                // browser therefore gets whatever the last bind put there, trimmed of surrounding
                // whitespace.
                browserActivityIntent.putExtra("url", ((TextView) view.findViewById(R.id.page_url)).getText().toString().trim());
                context.startActivity(browserActivityIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class RssViewHolder extends RecyclerView.ViewHolder {

        // Declare TextViews. 
        TextView urlText, titleText, dateText;
        RelativeLayout layout;

        public RssViewHolder(View itemView) {

            super(itemView);

            layout = itemView.findViewById(R.id.mainRL);
            urlText = itemView.findViewById(R.id.page_url);
            titleText = itemView.findViewById(R.id.title);
            dateText = itemView.findViewById(R.id.pub_date);
        }
    }
}
