/* Stand-in for Crashlytics (a crash-report service, not rebuilt here): the kit Fabric starts; nothing is sent. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
