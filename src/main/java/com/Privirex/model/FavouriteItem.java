/*
 * Immutable pair of a favourite's title and url. FavouriteList matches removals by url, so the url
 * is what identifies an entry.
 */
package com.Privirex.model;

/** A page kept as a favourite: its title and url. */
public class FavouriteItem {

    private final String title;
    private final String url;

    public FavouriteItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
