/*
 * One-method callback a list adapter uses to return a Comment to the screen that owns it.
 */
package com.Privirex.callback;

import com.Privirex.model.Comment;

/** Hands a comment (CommentsAdapter: the one whose delete was tapped) back to the screen. */
public interface ResultCallback {
    void onResult(Comment comment);
}
