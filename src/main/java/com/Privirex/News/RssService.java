/*
 * Blocking RSS reader. It opens an HttpURLConnection on the url rewritten by BaseClass.serverUrl
 * and walks the XML with a pull parser, building one FeedItem per item element. The only state is
 * the current tag name and an inItem flag. Inside an item, text is appended to the field named by
 * the current tag, and all fields are reset at each item start. Any exception is logged and ends
 * parsing, so the caller gets what was collected.
 */
package com.Privirex.News;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches an RSS feed and parses its items. Runs on the caller's thread; a feed that can't be fetched or read
 * gives the items parsed so far.
 */
public class RssService {

    public List<FeedItem> fetchItems(String url) {
        List<FeedItem> items = new ArrayList<FeedItem>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BaseClass.serverUrl(url)).openConnection();
            try (InputStream in = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                // A null encoding lets the parser detect it from the XML declaration.
                parser.setInput(in, null);
                String title = "", link = "", description = "", pubDate = "", source = "";
                // Name of the element whose text is being read. It is cleared at every end tag, so
                // text between elements is not appended anywhere.
                String tag = null;
                boolean inItem = false;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                        if (tag.equals("item")) {
                            inItem = true;
                            // Each item starts with empty fields, so values from the channel or
                            // the previous item don't carry over.
                            title = link = description = pubDate = source = "";
                        }
                    } else if (event == XmlPullParser.TEXT && inItem && tag != null) {
                        String text = parser.getText();
                        // Text is appended rather than set, because the parser may deliver one
                        // element's text in several TEXT events. Tags other than these five, such
                        // as guid, are ignored.
                        switch (tag) {
                            case "title": title += text; break;
                            case "link": link += text; break;
                            case "description": description += text; break;
                            case "pubDate": pubDate += text; break;
                            case "source": source += text; break;
                            default: break;
                        }
                    } else if (event == XmlPullParser.END_TAG) {
                        tag = null;
                        // Only the end of an item emits a FeedItem, with each field trimmed. For
                        // example, "\n  Headline  " becomes "Headline".
                        if (parser.getName().equals("item")) {
                            inItem = false;
                            items.add(new FeedItem(title.trim(), link.trim(), description.trim(), pubDate.trim(),
                                    source.trim()));
                        }
                    }
                }
            } finally {
                // Runs after try-with-resources has closed the stream, and also when parsing
                // throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("RssService", "fetchItems: " + url, e);
        }
        return items;
    }
}
