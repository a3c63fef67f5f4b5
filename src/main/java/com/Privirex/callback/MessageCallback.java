/*
 * One-method callback an adapter uses to pass a string up to its activity.
 */
package com.Privirex.callback;

/** Hands a message (FavoritesAdapter: the url of the favourite to remove) back to the screen. */
public interface MessageCallback {
    void onMessage(String message);
}
