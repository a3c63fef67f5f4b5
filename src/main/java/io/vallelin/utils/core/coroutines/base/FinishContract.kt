/*
 * Declares one suspending finish step for components that end their work.
 */
package io.vallelin.utils.core.coroutines.base

interface FinishContract {

    suspend fun finish()
}
