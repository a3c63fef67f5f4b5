/*
 * Tests the rules by which a GaidConsentSubmitted, built from the shown metadata with a consent
 * type, an id and a number, is matched against what is shown now. Element lists match regardless
 * of order, but the count of each element must agree.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.models.data.GaidConsentSubmitted
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement.BODY
import io.vallelin.consent.network.models.enums.UiElement.TITLE
import io.vallelin.consent.network.utils.isExactlySameAs
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** How a kept submission is compared with what is shown now. */
class ConsentComparisonsTest {

    private val shown = listOf(PublisherUiMetadata("Title", uiElement = TITLE), PublisherUiMetadata("Body", uiElement = BODY))
    private val submitted = GaidConsentSubmitted.from(shown, ConsentType.CONSENTED, "gaid-1", 1L)

    @Test
    fun exactSamenessCountsEachElement() {
        assertTrue(submitted.hasExactSameUiElements(listOf(BODY, TITLE)))
        val twoBodies = GaidConsentSubmitted.from(listOf(shown[1], shown[1]), ConsentType.CONSENTED, "gaid-1", 1L)
        assertFalse(twoBodies.hasExactSameUiElements(listOf(TITLE, BODY)))
        // The same rule holds for the generic isExactlySameAs, called with a key function and, in
        // the second form, with an explicit equality test as well.
        assertFalse(listOf(BODY, BODY).isExactlySameAs(listOf(TITLE, BODY)) { it.ordinal })
        assertFalse(listOf(BODY, BODY).isExactlySameAs(listOf(TITLE, BODY), { it.ordinal }) { a, b -> a == b })
    }

    @Test
    fun sameConsentNeedsTheSameTypeTextsAndAdvertisingId() {
        assertTrue(submitted.isSameWithConsentType(shown, ConsentType.CONSENTED.ordinal, "gaid-1"))
        assertFalse(submitted.isSameWithConsentType(shown, ConsentType.NON_CONSENT.ordinal, "gaid-1"))
        assertFalse(submitted.isSameWithConsentType(shown, ConsentType.CONSENTED.ordinal, "gaid-2"))
        // Changing only the body text is enough to break sameness, so texts are compared, not just
        // elements.
        assertFalse(submitted.isSameWithConsentType(listOf(shown[0], shown[1].copy(displayText = "New body")),
            ConsentType.CONSENTED.ordinal, "gaid-1"))
        // A list of the same length with the title twice in place of the body also fails.
        assertFalse(submitted.isSameWithConsentType(listOf(shown[0], shown[0]), ConsentType.CONSENTED.ordinal, "gaid-1"))
    }

    @Test
    fun containingNothingIsNotContainingAll() {
        assertTrue(submitted.containsAllUiElementsWithAnyConsentType(listOf(BODY), "gaid-1"))
        // An empty list is never contained: the check gives false rather than a vacuous true.
        assertFalse(submitted.containsAllUiElementsWithAnyConsentType(emptyList(), "gaid-1"))
    }
}
