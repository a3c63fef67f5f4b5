/*
 * Declares a list builder that adds nothing of its own, so it builds only the base builder's
 * entries.
 */
package io.vallelin.consent.android

import android.content.Context
import io.vallelin.consent.network.Sources

@Sources
class PublisherUiMetadataListDialogBuilder(context: Context) :
    BasePublisherUiMetadataListBuilder<PublisherUiMetadataListDialogBuilder>(context) {

    override val builder: PublisherUiMetadataListDialogBuilder = this
}
