/*
 * Base for builders of publisher consent entries. Subclasses return themselves as builder so
 * chained calls keep their own type. They override buildList, which is empty by default, and
 * resolve their texts through the constructor's context.
 */
package io.vallelin.consent.android

import android.content.Context
import androidx.annotation.StringRes
import io.vallelin.consent.network.models.data.PublisherUiMetadata

/** Builds the list of a publisher's consent UI entries; [builder] is the subclass, for chained calls. */
abstract class BasePublisherUiMetadataListBuilder<T>(private val context: Context) {

    abstract val builder: T

    open fun buildList(): List<PublisherUiMetadata> = emptyList()

    fun getString(@StringRes resId: Int): String = context.getString(resId)

    /**
     * A null id gives null without a resource lookup.
     */
    fun getStringOrNull(@StringRes resId: Int?): String? = ConsentAndroidUtils.getStringOrNull(context, resId)
}
