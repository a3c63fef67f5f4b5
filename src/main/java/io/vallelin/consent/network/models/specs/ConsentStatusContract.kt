/*
 * Lists the read-only fields of a consent status, all nullable so that unknown values can be left
 * empty.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement

interface ConsentStatusContract {
    /**
     * A free-form string rather than an enum.
     */
    val jurisdiction: String?
    val reconsentRequired: Boolean?
    val respondedAt: Long?
    val consentType: ConsentType?
    val uiElements: List<UiElement>?
    val gaid: String?
}
