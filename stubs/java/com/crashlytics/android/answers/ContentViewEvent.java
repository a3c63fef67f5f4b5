/* Stand-in for Crashlytics Answers (an analytics service, not rebuilt here): a content-view event. */
package com.crashlytics.android.answers;

public class ContentViewEvent {

    /**
     * Discards the name, whereas Answers stores it as an event attribute.
     */
    public ContentViewEvent putContentName(String name) {
        return this;
    }

    public ContentViewEvent putContentType(String type) {
        return this;
    }

    public ContentViewEvent putContentId(String id) {
        return this;
    }
}
