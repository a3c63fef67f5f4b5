/*
 * Declares the suspending callback that receives each delivered element.
 */
package io.vallelin.utils.core.coroutines.base

interface ElementListener<ELEMENT> {

    suspend fun onElementReceived(element: ELEMENT)
}
