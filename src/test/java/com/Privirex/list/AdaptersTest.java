/*
 * Unit tests for three list adapters, run on a bare Activity built through Robolectric. bind()
 * does for one row what a RecyclerView would: it creates a holder with a FrameLayout as parent and
 * binds the given position to it. The tests check CommentsAdapter's per-user delete button and its
 * callback, NewsListAdapter's title and image request, and RssAdapter's click through to the
 * browser.
 */
package com.Privirex.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Privirex.News.BrowserActivity;
import com.Privirex.News.R;
import com.Privirex.model.Comment;
import com.Privirex.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * A plain Activity is enough as a context for inflating rows, storing preferences and
     * recording started activities.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static <H extends RecyclerView.ViewHolder> H bind(RecyclerView.Adapter<H> adapter, int position,
                                                             android.content.Context context) {
        // View type 0 is passed for every row, so bind only suits adapters whose rows all use one
        // layout.
        H holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static Comment comment(String userId, String message) {
        Comment comment = new Comment();
        comment.setUserId(userId);
        comment.setMessage(message);
        // This date can't be parsed, and the row must show it unchanged, as checked below.
        comment.setDate("not a date");
        return comment;
    }

    @Test
    public void commentsShowDeleteOnlyOnTheSignedInUsersAndHandTheCommentOver() {
        // The signed-in user is the one whose id is in the user_id preference; comment 7 matches
        // it and comment 8 does not, so only the first row shows delete.
        PrefsHelper.putPreference(activity, "user_id", "7");
        ArrayList<Comment> deleted = new ArrayList<>();
        ArrayList<Comment> comments = new ArrayList<>(Arrays.asList(comment("7", "mine"), comment("8", "theirs")));
        comments.get(0).setName("Ann");
        comments.get(0).setImageUrl("https://www.publisher.example/ann.png");
        // deleted::add is the delete callback, so the list records each comment the adapter passes
        // on when delete is clicked.
        CommentsAdapter adapter = new CommentsAdapter(activity, comments, deleted::add);

        View mine = bind(adapter, 0, activity).itemView;
        View theirs = bind(adapter, 1, activity).itemView;
        assertEquals("mine", ((TextView) mine.findViewById(R.id.leftchatTV)).getText().toString());
        assertEquals("Ann", ((TextView) mine.findViewById(R.id.left_nameTV)).getText().toString());
        assertEquals("not a date", ((TextView) mine.findViewById(R.id.date_timeTV)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.txtDelTV).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.txtDelTV).getVisibility());

        mine.findViewById(R.id.txtDelTV).performClick();
        assertEquals(1, deleted.size());
        // assertSame, not assertEquals: the callback must receive the very Comment object from the
        // list.
        assertSame(comments.get(0), deleted.get(0));
    }

    @Test
    public void newsListShowsTitlesAndLoadsTheirImages() throws Exception {
        NewsItem item = new NewsItem();
        item.setTitle("Headline");
        item.setLink("https://www.publisher.example/story");
        item.setImageUrl("https://www.publisher.example/image.png");
        NewsListAdapter adapter = new NewsListAdapter(new ArrayList<>(Arrays.asList(item)), activity);
        // With a null convertView, getView inflates a new row.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Headline", ((TextView) row.findViewById(R.id.mNewsTV)).getText().toString());
        // The image view's Glide request holds the model it loads.
        Object request = row.findViewById(R.id.mNewsIV).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The request's model field is read by reflection, which ties the test to Glide's private
        // field name; its value must be the imageUrl set on the item.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("https://www.publisher.example/image.png", model.get(request));
    }

    @Test
    public void rssRowsOpenTheirLinkInTheBrowser() {
        RssItem item = new RssItem();
        item.setTitle("Story");
        item.setUrl("https://www.publisher.example/story");
        item.setDate("today");
        RssAdapter adapter = new RssAdapter(activity, new ArrayList<>(Arrays.asList(item)));
        View row = bind(adapter, 0, activity).itemView;
        assertEquals("Story", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The click handler is on the whole row view, not only on the title.
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.publisher.example/story", opened.getStringExtra("url"));
    }
}
