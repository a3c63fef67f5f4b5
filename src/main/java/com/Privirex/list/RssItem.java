/*
 * Serializable record of one feed entry's title, URL and date, each starting as "". Date has a
 * setter but no getter, so the adapters in this package read that field directly.
 */
package com.Privirex.list;

import java.io.Serializable;

public class RssItem implements Serializable {
    String title = "", url = "", date = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
