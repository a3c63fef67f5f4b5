/*
 * Binds RssItem entries exactly as RssAdapter does: a rss_item_list_row row showing the URL, title
 * and date, where a tap opens BrowserActivity with the URL. Fields are read directly through
 * package access, and the list is the caller's own instance, so changes to it must be followed by
 * adapter notifications.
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

public class RssListAdapter extends RecyclerView.Adapter<RssListAdapter.RssListViewHolder> {

    /**
     * Overwritten by the constructor with the caller's list, so this initial empty list is never
     * read after construction.
     */
    ArrayList<RssItem> items = new ArrayList<>();
    private Context context;

    public RssListAdapter(Context context, ArrayList<RssItem> urls) {
        this.context = context;
        this.items = urls;
    }

    @Override
    public RssListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get LayoutInflater object.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Inflate the RecyclerView item layout xml.
        View recyclerviewItemView = layoutInflater.inflate(R.layout.rss_item_list_row, parent, false);

        // Create and return the view holder.
        return new RssListViewHolder(recyclerviewItemView);
    }

    @Override
    public void onBindViewHolder(RssListViewHolder holder, int position) {
        // Direct field access is needed for date, which has no getter.
        holder.urlText.setText(items.get(position).url);
        holder.titleText.setText(items.get(position).title);
        holder.dateText.setText(items.get(position).date);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserActivityIntent = new Intent(context, BrowserActivity.class);
                // The extra is the trimmed text of the row's page_url view. The click's view is
                // the row itself, so the lookup finds this row's URL.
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
     * Caches the three text views and the row layout once per inflated row.
     */
    public class RssListViewHolder extends RecyclerView.ViewHolder {

        // Declare TextViews. 
        TextView urlText, titleText, dateText;
        RelativeLayout layout;

        public RssListViewHolder(View itemView) {

            super(itemView);

            layout = itemView.findViewById(R.id.mainRL);
            urlText = itemView.findViewById(R.id.page_url);
            titleText = itemView.findViewById(R.id.title);
            dateText = itemView.findViewById(R.id.pub_date);
        }
    }
}
