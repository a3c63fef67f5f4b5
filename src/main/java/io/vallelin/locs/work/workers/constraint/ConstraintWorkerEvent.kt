package io.vallelin.locs.work.workers.constraint

import androidx.work.Constraints
import androidx.work.NetworkType
import io.vallelin.locs.utils.asPeriodicWorkType

/**
 * One unique periodic work per constraint; each runs [ConstraintWorkCoordinator.doWork] when its
 * constraint is met.
 */
enum class ConstraintWorkerEvent(val constraints: Constraints) {
    NETWORK_CONNECTED(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()),
    BATTERY_NOT_LOW(Constraints.Builder().setRequiresBatteryNotLow(true).build());

    val periodicWorkType: String
        get() = asPeriodicWorkType(name)
}
