/*
 * Interfaces for a consent dialog's input and its visible state, plus the default theme id.
 */
package io.vallelin.consent.android.ui

import android.app.Activity
import io.vallelin.consent.android.R
import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.contracts.ConsentStatusDialogResult
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.specs.UiMetadataContract

/** The consent dialog's style. */
val defaultDialogTheme: Int = R.style.ConsentDialogTheme

/** What the consent dialog shows and whom it reports to; a null text is taken from the recommended UI. */
interface ConsentDialogConfigContract {
    /**
     * Hosts the dialog and launches the privacy, settings, do-not-sell and publisher links.
     */
    val activity: Activity
    /**
     * Passed to viewText, so recommended and publisher texts can include the app's name.
     */
    val appName: String
    val privacyUrl: String
    /**
     * When null, the do-not-sell url comes from the recommended UI, and the row hides if that has
     * none either.
     */
    val doNotSellUrl: String?
    val themeResId: Int
    val androidValleLinConsentContract: AndroidValleLinConsentContract
    val title: CharSequence?
    val body: CharSequence?
    val acceptText: CharSequence?
    val declineText: CharSequence?
    val privacyText: CharSequence?
    val settingsText: CharSequence?
    val doNotSellText: CharSequence?
    val cancellable: Boolean
    /**
     * Receives the consent type and the submission result after accept or decline.
     */
    val consentDialogCallback: ResultCallback<ConsentStatusDialogResult>
    /**
     * Each inner list is a group of publisher entries. The dialog flattens the groups in order
     * after the recommended entries.
     */
    val publisherUiMetadataLists: List<List<PublisherUiMetadata>>?
}

/** A shown consent dialog: its [config] and the UI entries it showed (null before they are shown). */
interface ConsentDialogContract {
    val config: ConsentDialogConfigContract
    val uiMetadataList: List<UiMetadataContract>?
}
