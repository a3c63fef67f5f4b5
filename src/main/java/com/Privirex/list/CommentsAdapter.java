/*
 * Shows a list of comments as RecyclerView rows inflated from item_comment, each with a relative
 * date, the author's name and the message. The constructor reads the logged-in user id from
 * preferences once. Each bind compares that id with the comment's user id to decide whether the
 * delete text shows. A click on the delete text hands the whole comment to the ResultCallback. The
 * adapter reads the caller's list directly, so the caller must notify the adapter after changing
 * that list.
 */
package com.Privirex.list;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Privirex.News.R;
import com.Privirex.callback.ResultCallback;
import com.Privirex.model.Comment;
import com.Privirex.util.PrefsHelper;
import com.Privirex.util.TimeAgo;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    private static final String TAG = "CommentsAdapter";
    ArrayList<Comment> comments;
    Activity activity;
    ResultCallback listener;
    /**
     * Filled once in the constructor, so a login change after the adapter is built only shows up
     * in a new adapter.
     */
    String userId = "";

    public CommentsAdapter(Activity activity, ArrayList<Comment> comments, ResultCallback listener) {
        this.comments = comments;
        this.activity = activity;
        this.listener = listener;
        userId = PrefsHelper.getPreference(activity, "user_id", "");
        Log.e(TAG, "CommentsAdapter: " + userId);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get LayoutInflater object.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Inflate the RecyclerView item layout xml.
        View recyclerviewItemView = layoutInflater.inflate(R.layout.item_comment, parent, false);

        // Create and return the view holder.
        return new CommentViewHolder(recyclerviewItemView);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Declared final so the click listener below captures the comment bound at this position.
        final Comment comment = comments.get(position);
        holder.dateText.setText(TimeAgo.getTimeAgo(comment.getDate()));
        holder.nameText.setText(comment.getName());

        Log.e(TAG, "Comment User ID: " + comment.getUserId());
        Log.e(TAG, "Logged In User ID: " + userId);

        // A null or empty message clears the text that a reused holder kept from its previous row.
        if (comment.getMessage() != null && comment.getMessage().length() > 0) {
            holder.messageText.setText(comment.getMessage());
        } else {
            holder.messageText.setText("");
        }

        // Only the author of a comment may delete it
        if (userId.equals(comment.getUserId())) {
            holder.deleteText.setVisibility(View.VISIBLE);
        } else {
            holder.deleteText.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, even when the text is hidden. It replaces the one
        // from the row's previous use, so a click always reports the comment currently shown.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(comment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Looks up the row's views once per inflated row, so later binds only set text and visibility.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        // Declare TextViews. 
        TextView messageText, nameText, deleteText, dateText;

        RelativeLayout mainLayout;

        public CommentViewHolder(View itemView) {

            super(itemView);

            dateText = itemView.findViewById(R.id.date_timeTV);
            nameText = itemView.findViewById(R.id.left_nameTV);
            messageText = itemView.findViewById(R.id.leftchatTV);
            deleteText = itemView.findViewById(R.id.txtDelTV);
            mainLayout = itemView.findViewById(R.id.mainbgll);
        }
    }
}
