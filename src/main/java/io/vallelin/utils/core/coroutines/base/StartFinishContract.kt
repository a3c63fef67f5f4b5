/*
 * Combines the start and finish contracts into a single interface.
 */
package io.vallelin.utils.core.coroutines.base

interface StartFinishContract: FinishContract, StartContract
