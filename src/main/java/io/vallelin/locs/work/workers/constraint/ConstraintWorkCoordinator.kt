package io.vallelin.locs.work.workers.constraint

import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationRequest
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.initialize.AndroidValleLinStatusHelper
import io.vallelin.locs.location.LocationUpdater
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.provideEnqueueOneTimeSharedPrefs
import io.vallelin.locs.utils.toLocXEntity
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.location.base.XLocationRequest
import io.vallelin.persistence.db.entity.WorkReportEntity
import io.vallelin.tracking.core.events.db.dao.BaseDao
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.events.contracts.LocationUpdateListener
import io.vallelin.utils.logging.XLog
import io.vallelin.xlog.XLogger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * Runs the SDK's [WorkEvent]s, each at most once per its WorkSettings interval, for the periodic
 * work, the non-wakeup alarm and initialization.
 */
object ConstraintWorkCoordinator {

    private const val LOCATION_LIMIT = 500
    private const val SEND_TIMEOUT_SECONDS = 60L

    /** The location updates SCHED_LOC_REQ started; each fix is kept until SEND_DATA sends it. */
    @Volatile
    private var locationUpdater: LocationUpdater? = null

    @Volatile
    private var locationUpdates: Job? = null

    /**
     * @param enforceIntervals false (tests, debug builds) runs every event now
     * @return the events that ran: none while the SDK is not enabled
     */
    @Synchronized
    fun doWork(context: Context, enforceIntervals: Boolean = true): List<WorkEvent> {
        if (AndroidValleLinImpl.isNotEnabled(context)) return emptyList()
        EntityFinder.initIfNeeded(context)
        val workSettings = MainConfigUtil.provideWorkSettings(context)
        return WorkEvent.values().filter { event ->
            val enforcer = EventEnforcer(event.name, context.provideEnqueueOneTimeSharedPrefs(), intervalOf(event, workSettings))
            (!enforceIntervals || enforcer.shouldRun()).also { due ->
                if (due) {
                    enforcer.saveTimeOfRunInSharedPrefs()
                    runCatching { run(context, event, workSettings) }.onFailure { XLog.w(it) }
                    if (workSettings.wrEnabled) insertWorkReport(event)
                }
            }
        }
    }

    private fun run(context: Context, event: WorkEvent, workSettings: WorkSettings) {
        when (event) {
            WorkEvent.SEND_DATA -> sendData()
            WorkEvent.CONFIG_REFRESH -> MainConfigUtil.refreshConfigAndReInitNetworkServiceIfEligible(context, SharedPrefsHolder(context))
            WorkEvent.INIT_SDKS -> EntityFinder.initSafely(context)
            WorkEvent.SCHED_LOC_REQ -> requestLocations(context, workSettings)
            WorkEvent.SEND_XLOGS -> XLogger.getOrNull()?.logRepository?.sendExceptionLogs()?.blockingGet()
            else -> XLog.d("$event is due")
        }
    }

    /** Starts location updates unless they run; without the permission they fail and the next run tries again. */
    private fun requestLocations(context: Context, workSettings: WorkSettings) {
        if (locationUpdates?.isActive == true) return
        val locXDao = EntityFinder.getAppDatabase().locXDao()
        val updater = LocationUpdater(context.applicationContext, workSettings.enableNativeLocMgr,
            XLocationRequest(workSettings.schedLocReqEventMillis, 0f, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY),
            object : LocationUpdateListener {
                override fun onLocationsReceived(locations: List<Location>) =
                    locXDao.insert(locations.map { it toLocXEntity true })
            })
        locationUpdater = updater
        locationUpdates = GlobalScope.launch { runCatching { updater.startLocationUpdates() }.onFailure { XLog.w(it) } }
    }

    /** Ends the location updates (shutdown). */
    fun stopLocationUpdates() {
        runCatching { runBlocking { locationUpdater?.stopLocationUpdates() } }.onFailure { XLog.d(it) }
        locationUpdates?.cancel()
    }

    /**
     * Sends the kept locations and the event service's events, deleting what the server took, and
     * tells the status callbacks; what was not sent stays for the next run.
     */
    private fun sendData() {
        val locXDao = EntityFinder.getAppDatabase().locXDao()
        val locations = locXDao.load(LOCATION_LIMIT)
        val eventService = EntityFinder.getEventServiceOrNull()
        val events = eventService?.trackingDatabase?.run { listOf(simpleEventDao(), powerEventDao(), appInfoEventDao(), jobInfoDao()) }
            .orEmpty().map { it to it.loadEventsWithLimit(eventService!!.eventServiceSettings.eventLimit) }.filter { it.second.isNotEmpty() }
        val count = locations.size + events.sumOf { it.second.size }
        if (count == 0) return
        runCatching {
            if (locations.isNotEmpty()) {
                runBlocking { EntityFinder.getNetworkService().locationsRepository.sendLocations(locations) }
                locXDao.delete(locations)
            }
            events.forEach { (dao, rows) -> dao.deleteByIds(sendEvents(eventService!!, rows)) }
        }.onSuccess { AndroidValleLinStatusHelper.successfullySentDataPoints(count) }
            .onFailure { AndroidValleLinStatusHelper.failedToSendDataPoints(count, it) }
    }

    private fun sendEvents(eventService: EventService, rows: List<IdContract>): List<Long> {
        val sent = CompletableFuture<List<Long>>()
        eventService.eventNetworkingContract.sendEventsOverNetwork(rows, { sent.complete(it) }, { sent.completeExceptionally(it) })
        return runCatching { sent.get(SEND_TIMEOUT_SECONDS, TimeUnit.SECONDS) }.getOrElse { throw it.cause ?: it }
    }

    private fun <E> BaseDao<E>.deleteByIds(ids: List<Long>) = delete(getByIds(ids))

    private fun insertWorkReport(event: WorkEvent) = runCatching {
        val time = System.currentTimeMillis()
        EntityFinder.getAppDatabase().workReportDao().insert(WorkReportEntity(time, event.name,
            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(time))))
    }.onFailure { XLog.d(it) }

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
