/*
 * Callback with one method for success and one for failure, neither carrying data.
 */
package com.Privirex.callback;

/** Tells a screen whether what it waited for loaded (LatestNewsActivity then opens sign-in) or failed. */
public interface StatusCallback {
    void onLoaded();

    void onFailed();
}
