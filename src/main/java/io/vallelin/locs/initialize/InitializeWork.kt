/*
 * Initializes EntityFinder for the context, then runs the constraint work coordinator with true
 * unless isTest is set, swallowing any exception it throws; the callback and helper arguments are
 * not consulted.
 */
package io.vallelin.locs.initialize

import android.content.Context
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.work.workers.constraint.ConstraintWorkCoordinator

internal object InitializeWork {

    fun execute(
        context: Context,
        initCallback: ResultCallback<InitializationResult>,
        androidValleLinHelper: AndroidValleLinHelper,
        isTest: Boolean
    ) {
        EntityFinder.initIfNeeded(context)

        runCatching {
            ConstraintWorkCoordinator.doWork(context, !isTest)
        }
    }

}
