/*
 * Stand-in for the device's Google Play services (a host, not rebuilt): answers AdvertisingIdClient's id lookup with
 * this device's advertising id, made once per run, with limit-ad-tracking off. The real play-services-ads-identifier
 * stays the SDK's client; src/test/resources/robolectric.properties registers this shadow.
 */
package standin;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/**
 * Every advertising-id lookup gets one id made per run, with tracking unlimited, never contacting
 * Play services.
 */
@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {

    /** This device's advertising id. */
    public static final String DEVICE_ID = UUID.randomUUID().toString();

    @Implementation
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        return new AdvertisingIdClient.Info(DEVICE_ID, false);
    }
}
