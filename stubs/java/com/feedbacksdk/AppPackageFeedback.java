/* Stand-in for the feedback SDK (an analytics service, not rebuilt here): package feedback does nothing. */
package com.feedbacksdk;

import android.app.Activity;

public class AppPackageFeedback {

    public AppPackageFeedback(Activity activity, String packageName) {
    }
}
