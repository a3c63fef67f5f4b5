/*
 * Declares one suspending start step for components that begin their work.
 */
package io.vallelin.utils.core.coroutines.base

interface StartContract {

    suspend fun start()
}
