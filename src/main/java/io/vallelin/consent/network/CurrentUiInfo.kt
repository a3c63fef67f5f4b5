/*
 * Wraps UI metadata contracts and converts them into UI elements once, when constructed.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.consent.network.models.specs.toUiElementList

internal data class CurrentUiInfo(val uiMetadataContractList: List<UiMetadataContract>) {
    val uiElementsList = uiMetadataContractList.toUiElementList()
}
