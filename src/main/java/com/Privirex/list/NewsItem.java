/*
 * Serializable holder for one news article's fields. Every field is a String that starts as "", so
 * an unset field reads as empty rather than null. Only title, link and image URL can be read back
 * through getters; the other fields are only written here.
 */
package com.Privirex.list;

import java.io.Serializable;

public class NewsItem implements Serializable {

    /**
     * A setter given null replaces the "" default, so readers of a getter can still receive null.
     */
    String id = "", title = "", link = "", imageUrl = "", date = "", author = "", description = "", category = "";
    String source = "";

    public NewsItem() {

    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
