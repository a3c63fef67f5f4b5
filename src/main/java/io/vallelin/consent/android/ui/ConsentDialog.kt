/*
 * Consent dialog whose content is filled asynchronously. onCreate inflates the layout and launches
 * a main-thread coroutine that fetches the recommended UI through ConsentDialogHelper; showTexts
 * then binds every text, link and button. uiMetadataList stays null until that fetch returns, then
 * records everything shown. The scope is cancelled in onStop, so a fetch still running when the
 * dialog stops never fills the views.
 */
package io.vallelin.consent.android.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import io.vallelin.consent.android.R
import io.vallelin.consent.network.Sources
import io.vallelin.consent.network.contracts.ConsentStatusDialogResult
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.specs.UiMetadataContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The consent dialog: `ConsentDialog(config).show()`. Each text comes from [config], else from the UI recommended
 * for the current location (its app-name placeholder replaced), else from the SDK's strings. Settings and do-not-sell
 * show when the config or the recommendation names them. Accept or decline submits the choice with what was shown,
 * calls the config's callback with a [ConsentStatusDialogResult] and closes the dialog.
 */
@Sources
class ConsentDialog(override val config: ConsentDialogConfigContract) :
    Dialog(config.activity, config.themeResId), ConsentDialogContract {

    /**
     * Read through ConsentDialogContract. Only showTexts writes it.
     */
    override var uiMetadataList: List<UiMetadataContract>? = null
        private set

    /**
     * Main dispatcher, so showTexts touches views on the UI thread when the suspend call resumes.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.consent_dialog)
        // config.cancellable decides whether back closes the dialog.
        setCancelable(config.cancellable)
        scope.launch { showTexts(ConsentDialogHelper.getRecommendedUiElementsResult(this@ConsentDialog)) }
    }

    override fun onStop() {
        // Cancelled before super.onStop, so a pending fetch is dropped and its views are left
        // untouched.
        scope.cancel()
        super.onStop()
    }

    private fun showTexts(recommended: RecommendedUiInfoResult) {
        val metadata = recommended.recommendedUiMetadataList
        // First recommended entry for the element, or null when the recommendation has none.
        fun recommendedOf(element: UiElement) = metadata.firstOrNull { it.uiElement == element }
        fun textOf(id: Int, element: UiElement, configured: CharSequence?, @StringRes default: Int): TextView =
            findViewById<TextView>(id)!!.apply {
                // Precedence is the configured text, then the recommended entry's viewText with
                // config.appName, then the SDK's string. For example, a null config.title with a
                // recommended TITLE entry shows the recommended text.
                text = configured ?: recommendedOf(element)?.viewText(config.appName) ?: context.getString(default)
            }

        textOf(R.id.consent_title, UiElement.TITLE, config.title, R.string.consent_title)
        textOf(R.id.consent_body, UiElement.BODY, config.body, R.string.consent_body)
        textOf(R.id.consent_privacy, UiElement.PRIVACY_POLICY, config.privacyText, R.string.consent_privacy)
            .setOnClickListener { ConsentDialogHelper.launchPrivacyUrl(config.activity, config.privacyUrl) }
        textOf(R.id.consent_settings, UiElement.SETTINGS, config.settingsText, R.string.consent_settings).apply {
            // Shown when either a configured label or a recommended entry exists. The click passes
            // the recommended url, or null when there is none.
            visibility = visibleIf(config.settingsText != null || recommendedOf(UiElement.SETTINGS) != null)
            setOnClickListener {
                ConsentDialogHelper.launchSettingsOrUrl(config.activity, recommendedOf(UiElement.SETTINGS)?.url)
            }
        }
        // A configured url wins over the recommended one. Without either, the row is hidden and
        // its click does nothing.
        val doNotSellUrl = config.doNotSellUrl ?: recommendedOf(UiElement.DO_NOT_SELL)?.url
        textOf(R.id.consent_do_not_sell, UiElement.DO_NOT_SELL, config.doNotSellText, R.string.consent_do_not_sell)
            .apply {
                visibility = visibleIf(doNotSellUrl != null)
                setOnClickListener { doNotSellUrl?.let { ConsentDialogHelper.launchDoNotSellUrl(config.activity, it) } }
            }

        // The config's groups are joined in order into one list. A null list of groups gives no
        // entries.
        val publisherEntries = config.publisherUiMetadataLists.orEmpty().flatten()
        val entries = findViewById<LinearLayout>(R.id.consent_publisher_entries)!!
        publisherEntries.forEach { entry ->
            entries.addView(TextView(context).apply {
                text = entry.viewText(config.appName)
                // Entries without a url get no click listener.
                entry.url?.let { url -> setOnClickListener { ConsentDialogHelper.sendToUrl(config.activity, url) } }
            })
        }
        // Recommended entries first, then publisher entries; this is the record of what was shown.
        uiMetadataList = metadata + publisherEntries

        textOf(R.id.consent_accept, UiElement.ACCEPT, config.acceptText, R.string.consent_accept).apply {
            // Enabled only after uiMetadataList has been filled just above.
            isEnabled = true
            // Accept reports CONSENTED. The callback closes the dialog once the submission
            // answers.
            setOnClickListener { ConsentDialogHelper.accept(this@ConsentDialog, reportAndDismiss(ConsentType.CONSENTED)) }
        }
        textOf(R.id.consent_decline, UiElement.DECLINE, config.declineText, R.string.consent_decline).apply {
            isEnabled = true
            setOnClickListener { ConsentDialogHelper.decline(this@ConsentDialog, reportAndDismiss(ConsentType.NON_CONSENT)) }
        }
    }

    /**
     * Passed to the helper. It forwards the consent type and the submission result to the config's
     * callback before dismissing.
     */
    private fun reportAndDismiss(consentType: ConsentType) = ResultCallback<SubmitConsentResult> { result ->
        config.consentDialogCallback.onResult(ConsentStatusDialogResult(consentType, result))
        dismiss()
    }

    /**
     * GONE rather than INVISIBLE, so hidden rows take no space.
     */
    private fun visibleIf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE
}
