/* Stand-in for Fabric (a crash-report service, not rebuilt here): starting it with kits does nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Starts none of the kits, whereas Fabric initializes each one.
     */
    public static void with(Context context, Kit... kits) {
    }
}
