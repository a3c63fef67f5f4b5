/*
 * Compares two collections as multisets, ignoring order, by sorting both by a key and pairing
 * elements off one by one. The first overload decides each pair with a separate predicate, while
 * the second compares the keys themselves. Two empty collections compare as equal.
 */
package io.vallelin.consent.network.utils

/**
 * Elements with equal keys keep their input order, so the predicate must accept any two elements
 * that share a key. Otherwise, a reordering of equal-key elements returns false.
 */
fun <T, R : Comparable<R>> Iterable<T>.isExactlySameAs(
        otherIterable: Iterable<T>,
        sortedBySelector: (T) -> R,
        predicate: (T, T) -> Boolean
): Boolean {
    val listSize = count()
    val otherListSize = otherIterable.count()

    // Sizes are compared first because zip stops at the shorter list, which would hide extra
    // elements.
    if (listSize != otherListSize) {
        return false
    }

    // Sorting both sides by the selector makes the comparison ignore the original order.
    val list = this.sortedBy(sortedBySelector)
    val otherList = otherIterable.sortedBy(sortedBySelector)
    val zip = list zip otherList

    return zip.all { predicate(it.first, it.second) }
}

/**
 * For example, [3,1,2] against [2,3,1] with an identity key sorts both to [1,2,3] and returns
 * true. [1,1,2] against [1,2,2] passes the size check but pairs 1 with 2, so it returns false.
 */
fun <T, R : Comparable<R>> Iterable<T>.isExactlySameAs(
        otherIterable: Iterable<T>,
        predicateSelector: (T) -> R
): Boolean {
    val listSize = count()
    val otherListSize = otherIterable.count()

    if (listSize != otherListSize) {
        return false
    }

    val list = this.sortedBy(predicateSelector)
    val otherList = otherIterable.sortedBy(predicateSelector)
    val zip = list zip otherList

    return zip.all { predicateSelector(it.first) == predicateSelector(it.second) }
}
