/*
 * Converts UI metadata lists into the GaidConsentSubmitted form and extracts the elements from it.
 */
package io.vallelin.consent.network.models.data

import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.specs.UiMetadataContract

internal fun List<UiMetadataContract>.toUiMetadata(): List<GaidConsentSubmitted.UiMetadata> =
    map { GaidConsentSubmitted.UiMetadata(it) }

/**
 * Skips entries that have no element, so the result can be shorter than the input.
 */
internal fun List<GaidConsentSubmitted.UiMetadata>.toUiElements(): List<UiElement> = mapNotNull { it.uiElement }
