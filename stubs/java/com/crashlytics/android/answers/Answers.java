/* Stand-in for Crashlytics Answers (an analytics service, not rebuilt here): events are dropped. */
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the event, whereas Answers records it for its analytics.
     */
    public void logContentView(ContentViewEvent event) {
    }
}
