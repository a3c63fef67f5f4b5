package io.vallelin.consent.android.ui

import android.app.Activity
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import io.vallelin.consent.android.ConsentAndroidUtils
import io.vallelin.consent.android.PublisherUiMetadataListDialogBuilder
import io.vallelin.consent.android.R
import io.vallelin.consent.android.toAndroidValleLinContract
import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.contracts.ConsentStatusDialogResult
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.PublisherUiMetadata

/**
 * Every default is evaluated per construction. The contract default calls
 * ConsentNetworkService.get() each time it is omitted, and the title default reads
 * R.string.consent_title through this activity. Being a data class, equals and copy also take in
 * the activity and the callback.
 */
data class ConsentDialogConfig(
    override val activity: Activity,
    override val appName: String,
    override val privacyUrl: String,
    override val doNotSellUrl: String? = null,
    @StyleRes override val themeResId: Int = defaultDialogTheme,
    override val androidValleLinConsentContract: AndroidValleLinConsentContract =
        toAndroidValleLinContract(ConsentNetworkService.get().consentHelper),
    override val title: CharSequence? = activity.getString(R.string.consent_title),
    override val body: CharSequence? = null,
    override val acceptText: CharSequence? = null,
    override val declineText: CharSequence? = null,
    override val privacyText: CharSequence? = null,
    override val settingsText: CharSequence? = null,
    override val doNotSellText: CharSequence? = null,
    override val cancellable: Boolean = false,
    override val consentDialogCallback: ResultCallback<ConsentStatusDialogResult> = ResultCallback {},
    override val publisherUiMetadataLists: List<List<PublisherUiMetadata>>? = null
) : ConsentDialogConfigContract {

    // Resource IDs are resolved into strings here, once, with the given activity, so the config
    // holds text rather than IDs. appName and privacyUrl use getString directly, so they need a
    // valid resource. The optional IDs go through ConsentAndroidUtils.getStringOrNull instead.
    constructor(
        activity: Activity,
        @StringRes appName: Int,
        @StringRes privacyUrl: Int,
        @StringRes doNotSellUrlResId: Int? = null,
        @StyleRes themeResId: Int = defaultDialogTheme,
        androidValleLinConsentContract: AndroidValleLinConsentContract =
            toAndroidValleLinContract(ConsentNetworkService.get().consentHelper),
        @StringRes titleResId: Int = R.string.consent_title,
        @StringRes bodyResId: Int? = null,
        @StringRes acceptTextResId: Int? = null,
        @StringRes declineTextResId: Int? = null,
        @StringRes privacyTextResId: Int? = null,
        @StringRes settingsTextResId: Int? = null,
        @StringRes doNotSellTextResId: Int? = null,
        cancellable: Boolean = false,
        consentDialogCallback: ResultCallback<ConsentStatusDialogResult> = ResultCallback {},
        publisherUiMetadataLists: List<List<PublisherUiMetadata>>? = null
    ) : this(
        activity = activity,
        appName = activity.getString(appName),
        privacyUrl = activity.getString(privacyUrl),
        doNotSellUrl = ConsentAndroidUtils.getStringOrNull(activity, doNotSellUrlResId),
        themeResId = themeResId,
        androidValleLinConsentContract = androidValleLinConsentContract,
        title = ConsentAndroidUtils.getStringOrNull(activity, titleResId),
        body = ConsentAndroidUtils.getStringOrNull(activity, bodyResId),
        acceptText = ConsentAndroidUtils.getStringOrNull(activity, acceptTextResId),
        declineText = ConsentAndroidUtils.getStringOrNull(activity, declineTextResId),
        privacyText = ConsentAndroidUtils.getStringOrNull(activity, privacyTextResId),
        settingsText = ConsentAndroidUtils.getStringOrNull(activity, settingsTextResId),
        doNotSellText = ConsentAndroidUtils.getStringOrNull(activity, doNotSellTextResId),
        cancellable = cancellable,
        consentDialogCallback = consentDialogCallback,
        publisherUiMetadataLists = publisherUiMetadataLists
    )

    // Only reachable through Builder.build(). Every value is read from the builder at the moment
    // build() runs.
    private constructor(builder: Builder) : this(
        activity = builder.getActivity(),
        appName = builder.getAppName(),
        privacyUrl = builder.getPrivacyUrl(),
        doNotSellUrl = builder.getDoNotSellUrl(),
        themeResId = builder.getThemeResId(),
        androidValleLinConsentContract = builder.getAndroidValleLinConsentContract(),
        title = builder.getTitle(),
        body = builder.getBody(),
        acceptText = builder.getAcceptText(),
        declineText = builder.getDeclineText(),
        privacyText = builder.getPrivacyText(),
        settingsText = builder.getSettingsText(),
        doNotSellText = builder.getDoNotSellText(),
        cancellable = builder.getCancellable(),
        consentDialogCallback = builder.getConsentDialogCallback(),
        // an empty list is passed on as null
        publisherUiMetadataLists = builder.getPublisherUiMetadataLists().takeIf { it.isNotEmpty() }
    )

    // The four constructor arguments are the only required values. Every other field starts at the
    // same default the primary constructor uses, so a bare Builder matches the primary constructor
    // called with those four arguments.
    class Builder(private val activity: Activity,
                  private val appName: String,
                  private val privacyUrl: String,
                  private val consentDialogCallback: ResultCallback<ConsentStatusDialogResult>) {

        // Each addPublisherMetadataListDialogBuilder call appends one inner list. Call order is
        // kept and duplicates are not filtered.
        private val publisherUiMetadataLists = mutableListOf<List<PublisherUiMetadata>>()

        @StyleRes
        private var themeResId: Int = defaultDialogTheme
        private var doNotSellUrl: String? = null
        // Obtained from ConsentNetworkService when the Builder is constructed, not when build()
        // runs.
        private var androidValleLinConsentContract: AndroidValleLinConsentContract =
            toAndroidValleLinContract(ConsentNetworkService.get().consentHelper)
        // Resolved in the Builder's initializer from the activity. setTitle only takes non-null
        // values, so through the Builder the title is never null, whereas the primary constructor
        // accepts a null title.
        private var title: CharSequence? = activity.getString(R.string.consent_title)
        private var body: CharSequence? = null
        private var acceptText: CharSequence? = null
        private var declineText: CharSequence? = null
        private var privacyText: CharSequence? = null
        private var settingsText: CharSequence? = null
        private var doNotSellText: CharSequence? = null
        private var cancellable: Boolean = false

        // Both IDs are turned into strings right away with activity.getString. A later change to
        // the resources or locale does not reach this Builder.
        constructor(activity: Activity,
                    @StringRes appNameResId: Int,
                    @StringRes privacyUrlResId: Int,
                    consentDialogCallback: ResultCallback<ConsentStatusDialogResult>)
                : this(activity, activity.getString(appNameResId), activity.getString(privacyUrlResId), consentDialogCallback)

        /**
         * Returns the [Activity] of this Builder
         *
         * @return the Activity of this builder
         */
        fun getActivity(): Activity {
            return activity
        }

        /**
         * Returns the app name of this Builder
         *
         * @return the app name of this builder
         */
        fun getAppName(): String {
            return appName
        }

        /**
         * Returns the privacy URL of this Builder
         *
         * @return the privacy URL of this builder
         */
        fun getPrivacyUrl(): String {
            return privacyUrl
        }

        /**
         * Returns the [ResultCallback] of this Builder
         *
         * @return [ResultCallback] of this builder
         */
        fun getConsentDialogCallback(): ResultCallback<ConsentStatusDialogResult> {
            return consentDialogCallback
        }

        // These internal getters exist so the private constructor can read the Builder's private
        // state. The public getters above expose only the required values.
        internal fun getPublisherUiMetadataLists(): List<List<PublisherUiMetadata>> {
            return publisherUiMetadataLists.toList()
        }

        internal fun getThemeResId(): Int {
            return themeResId
        }

        internal fun getDoNotSellUrl(): String? {
            return doNotSellUrl
        }

        internal fun getAndroidValleLinConsentContract(): AndroidValleLinConsentContract {
            return androidValleLinConsentContract
        }

        internal fun getTitle(): CharSequence? {
            return title
        }

        internal fun getBody(): CharSequence? {
            return body
        }

        internal fun getAcceptText(): CharSequence? {
            return acceptText
        }

        internal fun getDeclineText(): CharSequence? {
            return declineText
        }

        internal fun getPrivacyText(): CharSequence? {
            return privacyText
        }

        internal fun getSettingsText(): CharSequence? {
            return settingsText
        }

        internal fun getDoNotSellText(): CharSequence? {
            return doNotSellText
        }

        internal fun getCancellable(): Boolean {
            return cancellable
        }

        // buildList() is called at the time of this call, not at build(), and its result is stored
        // as one entry.
        fun addPublisherMetadataListDialogBuilder(publisherUiMetadataListDialogBuilder: PublisherUiMetadataListDialogBuilder): Builder {
            apply { publisherUiMetadataLists.add(publisherUiMetadataListDialogBuilder.buildList()) }
            return this
        }

        /**
         * Sets the theme for this builder
         *
         * @param themeResId the theme for the Consent Status Dialog
         * @return this builder for chaining
         */
        fun setThemeResId(@StyleRes themeResId: Int): Builder {
            apply { this.themeResId = themeResId }
            return this
        }

        /**
         * Set the title header of the Consent Status Dialog(s)
         *
         * @param title the title of the Consent Status Dialog
         * @return this builder for chaining
         */
        fun setTitle(title: CharSequence): Builder {
            apply { this.title = title }
            return this
        }

        /**
         * Set the title header of the Consent Status Dialog(s)
         *
         * @param titleResId the resource ID of the title of the Consent Status Dialog
         * @return this builder for chaining
         */
        fun setTitle(@StringRes titleResId: Int): Builder {
            apply { this.title = activity.getString(titleResId) }
            return this
        }

        // Starts as false, matching the primary constructor's default.
        fun setCancellable(cancellable: Boolean): Builder {
            apply { this.cancellable = cancellable }
            return this
        }

        /**
         * Set do not sell url
         *
         * @param doNotSellUrl do not sell link
         * @return this builder for chaining
         */
        internal fun setDoNotSellUrl(doNotSellUrl: String): Builder {
            apply { this.doNotSellUrl = doNotSellUrl }
            return this
        }

        /**
         * Set the do not sell url
         *
         * @param doNotSellUrlResId do not sell link resource id
         * @return this builder for chaining
         */
        internal fun setDoNotSellUrl(@StringRes doNotSellUrlResId: Int): Builder {
            apply { this.doNotSellUrl = activity.getString(doNotSellUrlResId) }
            return this
        }

        /**
         * Set the body of the Consent Status Dialog(s)
         *
         * @param body the body of the Consent Status Dialog
         * @return this builder for chaining
         */
        internal fun setBody(body: CharSequence): Builder {
            apply { this.body = body }
            return this
        }

        /**
         * Set the body of the Consent Status Dialog(s)
         *
         * @param bodyResId the resource ID of the body of the Consent Status Dialog
         * @return this builder for chaining
         */
        internal fun setBody(@StringRes bodyResId: Int): Builder {
            apply { this.body = activity.getString(bodyResId) }
            return this
        }

        /**
         * Set the accept button text of the Consent Status Dialog(s)
         *
         * @param acceptText the accept button text of the Consent Status Dialog
         * @return this builder for chaining
         */
        internal fun setAcceptText(acceptText: CharSequence): Builder {
            apply { this.acceptText = acceptText }
            return this
        }

        /**
         * Set the accept button text of the Consent Status Dialog(s)
         *
         * @param acceptTextResId the resource ID of the accept button text of the Consent Status Dialog
         * @return this builder for chaining
         */
        internal fun setAcceptText(@StringRes acceptTextResId: Int): Builder {
            apply { this.acceptText = activity.getString(acceptTextResId) }
            return this
        }

        /**
         * Set the decline button text of the Consent Status Dialog(s)
         *
         * @param declineText the decline button text of the Consent Status Dialog(s)
         * @return this builder for chaining
         */
        internal fun setDeclineText(declineText: CharSequence): Builder {
            apply { this.declineText = declineText }
            return this
        }

        /**
         * Set the decline button text of the Consent Status Dialog(s)
         *
         * @param declineTextResId the resource ID of the decline button text of the Consent Status Dialog(s)
         * @return this builder for chaining
         */
        internal fun setDeclineText(@StringRes declineTextResId: Int): Builder {
            apply { this.declineText = activity.getString(declineTextResId) }
            return this
        }

        /**
         * Set the privacy url text of the Consent Status Dialog(s)
         *
         * @param privacyText the privacy url text of the Consent Status Dialog(s)
         * @return this builder for chaining
         */
        internal fun setPrivacyText(privacyText: CharSequence): Builder {
            apply { this.privacyText = privacyText }
            return this
        }

        /**
         * Set the privacy url text of the Consent Status Dialog(s)
         *
         * @param privacyTextResId the resource ID of the privacy url link text of the Consent Status Dialog(s)
         * @return this builder for chaining
         */
        internal fun setPrivacyText(@StringRes privacyTextResId: Int): Builder {
            apply { this.privacyText = activity.getString(privacyTextResId) }
            return this
        }

        /**
         * Set the settings button text of the Consent Status Dialog(s)
         *
         * @param settingsText the settings button text of the Consent Status Dialog(s)
         * @return this builder for chaining
         */
        internal fun setSettingsText(settingsText: CharSequence): Builder {
            apply { this.settingsText = settingsText }
            return this
        }

        /**
         * Set the settings button text of the Consent Status Dialog(s)
         *
         * @param settingsTextResId the resource ID of the settings button text of the Consent Status Dialog(s)
         * @return this builder for chaining
         */
        internal fun setSettingsText(@StringRes settingsTextResId: Int): Builder {
            apply { this.settingsText = activity.getString(settingsTextResId) }
            return this
        }

        /**
         * Set the do not sell url text of the Consent Status Dialog(s)
         *
         * @param doNotSellText the do not sell url text of the Consent Status Dialog(s)
         * @return this builder for chaining
         */
        internal fun setDoNotSellText(doNotSellText: CharSequence): Builder {
            apply { this.doNotSellText = doNotSellText }
            return this
        }

        /**
         * Set the do not sell url text of the Consent Status Dialog(s)
         *
         * @param doNotSellTextResId the resource ID of the do not sell url text of the Consent Status Dialog(s)
         * @return this builder for chaining
         */
        internal fun setDoNotSellText(@StringRes doNotSellTextResId: Int): Builder {
            apply { this.doNotSellText = activity.getString(doNotSellTextResId) }
            return this
        }

        /**
         * Finishes the builder by returning a new [ConsentDialogConfig] object
         *
         * @return a [ConsentDialogConfig] object configured
         */
        fun build(): ConsentDialogConfig {
            return ConsentDialogConfig(this)
        }
    }
}
