/*
 * Compares UiElement collections by ordinal and turns integer ids back into UiElement values.
 */
package io.vallelin.consent.network.models.enums

internal fun Iterable<UiElement>.isExactlySame(otherList: Iterable<UiElement>): Boolean {
    return if (this.count() != otherList.count()) {
        false
    } else {
        // Sorting both sides ignores order but keeps duplicates, so [x, x] against [x, y] is
        // false.
        this.sortedBy { it.ordinal }
            .zip(otherList.sortedBy { it.ordinal })
            .all { (element, otherElement) -> element.ordinal == otherElement.ordinal }
    }
}

internal fun List<Int>.toUiElements(): List<UiElement> {
    return this
        .mapNotNull {
            // An id that matches no ordinal is dropped.
            UiElement.values().find { uiElement -> uiElement.ordinal == it }
        }
}
