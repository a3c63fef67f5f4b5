/*
 * Collects custom publisher UI metadata entries on top of whatever the base builder produces. Each
 * addCustom call returns the same builder so calls can be chained. buildList returns the base list
 * followed by the custom entries, in the order they were added.
 */
package io.vallelin.consent.android

import android.content.Context
import io.vallelin.consent.network.Sources
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.enums.UiElementType

@Sources
class PublisherUiMetadataListBuilder(context: Context) :
    BasePublisherUiMetadataListBuilder<PublisherUiMetadataListBuilder>(context) {

    /**
     * The builder points back at this instance, so the add methods return the exact object the
     * caller is chaining on.
     */
    override val builder: PublisherUiMetadataListBuilder = this

    /**
     * Kept in insertion order and never cleared, so calling buildList twice returns the same
     * entries again.
     */
    internal val publisherElements: MutableList<PublisherUiMetadata> = arrayListOf()

    @JvmOverloads
    fun addCustom(displayText: String, text: String? = null, type: UiElementType? = null): PublisherUiMetadataListBuilder {
        builder.publisherElements.add(PublisherUiMetadata.createCustom(displayText, text = text, type = type))
        return builder
    }

    // The first argument is ignored; displayText and text are string resource ids.
    @JvmOverloads
    fun addCustom(
        @Suppress("unused", "UNUSED_PARAMETER") unusedId: Int,
        displayText: Int, text: Int? = null,
        type: UiElementType? = null,
    ): PublisherUiMetadataListBuilder {
        // Resolves the resource ids through the base class helpers and then delegates to the
        // String overload, so both overloads add entries the same way.
        return addCustom(getString(displayText), getStringOrNull(text), type)
    }

    override fun buildList(): List<PublisherUiMetadata> {
        // Base entries come first and custom entries after them.
        return super.buildList() + publisherElements
    }
}
