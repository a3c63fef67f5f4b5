/*
 * Checks that MainConfigUtil keeps the settings the server serves and lays them over the defaults.
 * It also checks that the consent and network URLs are built on the stub's address, and that the
 * consent providers read the device's advertising id.
 */
package io.vallelin.locs.utils

import io.vallelin.locs.finder.EntityFinder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ShadowAdvertisingIdClient
import standin.StubServer

@RunWith(RobolectricTestRunner::class)
class MainConfigUtilTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theKeptRemoteSettingsOverlayTheDefaultsAndTheHostsFollowTheHostSetting() {
        val stub = StubServer.startForRun()
        try {
            // Only three android fields are served; every other field keeps its default.
            stub.sdkSettings = JSONObject("""{"android": {"isNotLocal": true, "sendDataEventMillis": 1234, "consentStage": "v9"}}""")
            InitializationUtils.enableSDK(app)
            EntityFinder.initIfNeeded(app)

            // Fetches the served settings from the stub and keeps them.
            MainConfigUtil.refreshConfigAndReInitNetworkServiceIfEligible(app, SharedPrefsHolder(app))

            assertTrue(MainConfigUtil.provideMainConfig(app).android.isNotLocal)
            assertEquals(1234L, MainConfigUtil.provideWorkSettings(app).sendDataEventMillis)
            // Not served, so this is the default: 15 minutes, or 900000 ms.
            assertEquals(15 * 60_000L, MainConfigUtil.provideWorkSettings(app).schedLocReqEventMillis)
            val consent = MainConfigUtil.createConsentNetworkSettings(app)
            // The served consentStage becomes the path segment after the stub's URL.
            assertEquals(stub.url() + "/v9/", consent.provideRetrofitBuilderBaseUrl(consent.baseUrlDomain))
            assertEquals(stub.url() + "/", MainConfigUtil.provideNetworkSettings(app).getSfUrl())
        } finally {
            stub.stop()
        }
    }

    @Test
    fun consentGetsTheDevicesAdvertisingId() {
        val providers = MainConfigUtil.createConsentNetworkSettings(app).providersContract

        // DEVICE_ID is what the shadowed advertising id client returns.
        assertEquals(ShadowAdvertisingIdClient.DEVICE_ID, providers.currentGaidOrNull())
        assertEquals("2.0.2", providers.provideSdkVersion())
    }
}
