/* Stand-in for the feedback SDK (an analytics service, not rebuilt here): a session does nothing. */
package com.feedbacksdk;

import android.app.Activity;

public class FeedbackSession {

    public FeedbackSession(Activity activity, String appKey, String feedbackKey) {
    }
}
