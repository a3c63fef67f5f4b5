package io.vallelin.consent.network.models.specs

interface RecommendedUiMetadataContract : UiMetadataContract, UiEnumFieldsContract {

    /**
     * @return the [url] specified in this [UiMetadataContract] or the [defaultUrl] provided if `null`.
     */
    override fun urlOrDefault(defaultUrl: String): String {
        // Narrows the inherited nullable return to non-null, since defaultUrl is non-null.
        return url ?: defaultUrl
    }

    /**
     * @param appName an app's name to replace if a [placeholder] is contained in our Api-based `null` safe [displayText].
     * @return an optionally replaced version of this string contained in [displayText].
     */
    override fun viewText(appName: String): String? {
        // Both must be non-null to replace; every occurrence is replaced, so "Allow X" with
        // placeholder "X" and app "Maps" gives "Allow Maps".
        return if (placeholder != null && displayText != null) {
            displayText?.replace(oldValue = placeholder!!, newValue = appName)
        } else {
            displayText
        }
    }
}
