/* Stand-in for the Cuebiq location-data SDK (an ad and analytics service, not rebuilt here): nothing is shared. */
package com.cuebiq.cuebiqsdk;

import android.app.Activity;
import android.content.Context;

public class CuebiqSDK {

    public enum RegulationConsentFlow { CONSENT_NOTICE }

    public static void userUpdatedConsentGranting(Context context, boolean granted, RegulationConsentFlow flow,
                                                  String text) {
    }

    public static void onRequestPermissionsResult(Activity activity) {
    }
}
