package io.vallelin.locs.work.workers.constraint

import android.content.Context
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.provideEnqueueOneTimeSharedPrefs
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.utils.logging.XLog

/**
 * Runs the SDK's [WorkEvent]s, each at most once per its WorkSettings interval, for the periodic
 * work, the non-wakeup alarm and initialization.
 */
object ConstraintWorkCoordinator {

    /**
     * @param enforceIntervals false (tests, debug builds) runs every event now
     * @return the events that ran
     */
    @Synchronized
    fun doWork(context: Context, enforceIntervals: Boolean = true): List<WorkEvent> {
        EntityFinder.initIfNeeded(context)
        val workSettings = MainConfigUtil.provideWorkSettings(context)
        return WorkEvent.values().filter { event ->
            val enforcer = EventEnforcer(event.name, context.provideEnqueueOneTimeSharedPrefs(), intervalOf(event, workSettings))
            (!enforceIntervals || enforcer.shouldRun()).also { due ->
                if (due) {
                    enforcer.saveTimeOfRunInSharedPrefs()
                    runCatching { run(context, event) }.onFailure { XLog.w(it) }
                }
            }
        }
    }

    private fun run(context: Context, event: WorkEvent) {
        when (event) {
            WorkEvent.CONFIG_REFRESH -> MainConfigUtil.refreshConfigAndReInitNetworkServiceIfEligible(context, SharedPrefsHolder(context))
            WorkEvent.INIT_SDKS -> EntityFinder.initSafely(context)
            else -> XLog.d("$event is due")
        }
    }

    private fun intervalOf(event: WorkEvent, settings: WorkSettings): Long = when (event) {
        WorkEvent.SEND_DATA -> settings.sendDataEventMillis
        WorkEvent.CONFIG_REFRESH -> settings.configRefreshEventMillis
        WorkEvent.INIT_SDKS -> settings.initSdksEventMillis
        WorkEvent.SEND_WORK_REPORTS -> settings.wrSendEventMillis
        WorkEvent.COLLECT_TECH -> settings.collectTechEventMillis
        WorkEvent.SCHED_LOC_REQ -> settings.schedLocReqEventMillis
        WorkEvent.COLLECT_CAPTURES, WorkEvent.COLLECT_UNKNOWN_WITHOUT_THREE_CAPTURES -> settings.collectCapturesEventMillis
        WorkEvent.FETCH_UMM -> settings.fetchUmmEventMillis
        WorkEvent.SEND_CAPT -> settings.sendCaptEventMillis
        WorkEvent.SEND_XLOGS -> settings.sendXLogsEventMillis
        WorkEvent.UPDATE_AND_SEND_AGGREGATIONS -> settings.updateAndSendAggregationsMillis
    }
}
