/*
 * Serializable model of a user comment: its id, the author's user id, name, message, date string
 * and image URL. Each field starts as "". CommentsAdapter compares the user id with the logged-in
 * id to decide whether delete shows, and passes the date to TimeAgo.
 */
package com.Privirex.model;

import java.io.Serializable;

public class Comment implements Serializable {

    /**
     * Defaults of "" keep getters from returning null until a setter stores null. CommentsAdapter
     * still checks the message for null.
     */
    String id = "", userId = "", message = "", name = "", date = "", imageUrl = "";

    public Comment() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
