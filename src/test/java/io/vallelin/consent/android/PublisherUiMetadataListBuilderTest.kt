/*
 * Checks that PublisherUiMetadataListBuilder keeps entries in the order they were added, whether
 * an entry has a given text, link and element type or takes its text from a string resource.
 */
package io.vallelin.consent.android

import io.vallelin.consent.network.models.enums.UiElementType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PublisherUiMetadataListBuilderTest {

    @Test
    fun listsTheEntriesInTheOrderAdded() {
        val list = PublisherUiMetadataListBuilder(RuntimeEnvironment.getApplication())
            .addCustom("Our partners", "https://publisher.example/partners", UiElementType.LINK)
            .addCustom(0, R.string.consent_settings)
            .buildList()
        // The resource entry's text resolves to the consent_settings string, Settings, and that
        // entry has no link and no element type.
        assertEquals(listOf("Our partners", "Settings"), list.map { it.displayText })
        assertEquals(listOf("https://publisher.example/partners", null), list.map { it.url })
        assertEquals(listOf(UiElementType.LINK, null), list.map { it.uiElementType })
    }
}
