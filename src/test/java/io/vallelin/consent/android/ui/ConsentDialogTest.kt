/*
 * Runs ConsentDialog against the StubServer. The test forces the consent network service to
 * initialise with test settings, shows the dialog over a bare Activity and waits until the accept
 * button is enabled. It then checks the texts, the hidden do-not-sell entry, the publisher
 * entries, the privacy link and what accepting does. The server is started by hand rather than
 * through a rule, so the finally block stops it even when an assertion fails.
 */
package io.vallelin.consent.android.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import io.vallelin.consent.android.PublisherUiMetadataListBuilder
import io.vallelin.consent.android.R
import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.consent.network.consentSettings
import io.vallelin.consent.network.contracts.ConsentStatusDialogResult
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StubServer

@RunWith(RobolectricTestRunner::class)
class ConsentDialogTest {

    @Test
    fun showsTheRecommendedTextsAndAcceptReportsConsented() {
        val stub = StubServer.startForRun()
        try {
            ConsentNetworkService.forceInitialize(consentSettings(), false)
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            var reported: ConsentStatusDialogResult? = null
            val dialog = ConsentDialog(ConsentDialogConfig(activity, "News", "https://publisher.example/privacy",
                consentDialogCallback = ResultCallback { reported = it },
                publisherUiMetadataLists = listOf(PublisherUiMetadataListBuilder(activity)
                    .addCustom("Our partners", "https://publisher.example/partners").buildList())))
            dialog.show()
            val accept = dialog.findViewById<TextView>(R.id.consent_accept)!!
            // The enabled accept button is the signal that the loaded texts are in place before
            // they are read below.
            waitUntil { accept.isEnabled }

            fun text(id: Int) = dialog.findViewById<TextView>(id)!!.text.toString()
            assertEquals("Your privacy", text(R.id.consent_title))
            // The body is the recommended text with the app name passed to the config filled in.
            assertEquals("News uses your location to show you local news (GDPR).", text(R.id.consent_body))
            assertEquals("I agree", text(R.id.consent_accept))
            assertEquals("No thanks", text(R.id.consent_decline))
            assertEquals("Ad settings", text(R.id.consent_settings))
            // The GDPR element list has no DO_NOT_SELL, so that view is gone.
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.consent_do_not_sell)!!.visibility)
            assertEquals("Our partners",
                (dialog.findViewById<android.view.ViewGroup>(R.id.consent_publisher_entries)!!.getChildAt(0) as TextView).text)

            dialog.findViewById<TextView>(R.id.consent_privacy)!!.performClick()
            // The privacy link opens as an ACTION_VIEW intent on the address given to the config.
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://publisher.example/privacy", opened.dataString)

            accept.performClick()
            waitUntil { reported != null }
            assertEquals(ConsentType.CONSENTED, reported!!.consentType)
            assertTrue(reported!!.successful())
            // The accept was submitted: the server now holds one status for gaid-1.
            assertEquals(1, stub.consentStatuses["gaid-1"]!!.size)
            // Accepting also dismisses the dialog.
            assertFalse(dialog.isShowing)
        } finally {
            stub.stop()
        }
    }
}
