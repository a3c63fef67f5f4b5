/*
 * Builds tagged WorkManager input data and requests, waits on WorkManager futures with timeouts,
 * and queries or cancels this app's scheduled work. Requests other than INIT get the
 * "xworkInfoTag" tag through addTagIfNotInitialize. cancelAllValleLinWork later finds work by that
 * tag plus any extra tags, keeps the filtered ones, cancels the rest and resets worker
 * preferences. The blocking lookups go through getSafely, so a timeout or failure reads as null.
 * The suspend lookups await instead, and either catch or pass on the error. WorkManagerUtils
 * forwards a subset of these functions under one object.
 */
package io.vallelin.locs.utils

import android.content.Context

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.await

import com.google.common.util.concurrent.ListenableFuture

import io.vallelin.locs.initialize.NonWakeupAlarmReceiver
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.core.time.IDuration
import io.vallelin.utils.logging.XLog

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

const val IS_TEST_KEY = "isTest"
/**
 * Key under which the work type string is stored in input Data; provideWorkTypeString reads it
 * back.
 */
const val WORK_TYPE_KEY = "WorkTag"
const val EXTRA_WORK_SPEC_ID = "EXTRA_WORK_SPEC_ID"


/**
 * Returns an unbuilt builder so callers can add more values before calling build().
 */
fun inputDataBuilder(workType: String) = Data.Builder()
    .putString(WORK_TYPE_KEY, workType)

/**
 * For example, createInputData("SEND_CAPT") yields Data with WorkTag = "SEND_CAPT" and isTest =
 * false.
 */
fun createInputData(workType: String, isTest: Boolean = false) = inputDataBuilder(workType)
    .putBoolean(IS_TEST_KEY, isTest)
    .build()

/**
 * Returns null when the Data holds no string under WORK_TYPE_KEY.
 */
fun provideWorkTypeString(data: Data): String? {
    return data.getString(WORK_TYPE_KEY)
}

/**
 * Returns the same builder so the call can stay in a builder chain.
 */
fun PeriodicWorkRequest.Builder.addTagIfNotInitialize(workTag: String): PeriodicWorkRequest.Builder {
    // INIT work, here as "INIT" or "periodic_INIT", never gets xworkInfoTag, so cancelAllValleLinWork
    // leaves it alone unless tagsToAdd names one of its tags.
    if (workTag != InitWorkEvent.INIT.name && workTag != asPeriodicWorkType(InitWorkEvent.INIT.name)) {
        addTag("xworkInfoTag")
    }
    return this
}

/**
 * The one-time counterpart exempts "INIT" and "one_time_INIT" instead of the periodic name.
 */
fun OneTimeWorkRequest.Builder.addTagIfNotInitialize(workTag: String): OneTimeWorkRequest.Builder {
    if (workTag != InitWorkEvent.INIT.name && workTag != asOneTimeWorkType(InitWorkEvent.INIT.name)) {
        addTag("xworkInfoTag")
    }
    return this
}


fun provideResultSuccess(): ListenableWorker.Result = ListenableWorker.Result.success()
fun provideResultFailure(): ListenableWorker.Result = ListenableWorker.Result.failure()

/**
 * The three enforcer providers differ only in eventName; all take their prefs from
 * provideEnqueueOneTimeSharedPrefs and pass the interval through unchanged as
 * intervalInMillisecond.
 */
fun provideCollectUnknownWithoutThreeCapturesEnforcer(context: Context, eventIntervalUsedInPeriodicScheduling: Long): EventEnforcer {
    return EventEnforcer(
        eventName = WorkEvent.COLLECT_UNKNOWN_WITHOUT_THREE_CAPTURES.name,
        sharedPrefs = context.provideEnqueueOneTimeSharedPrefs(),
        intervalInMillisecond = eventIntervalUsedInPeriodicScheduling
    )
}

fun provideSendCapturesEnforcer(context: Context, eventIntervalUsedInPeriodicScheduling: Long): EventEnforcer {
    return EventEnforcer(
        eventName = WorkEvent.SEND_CAPT.name,
        sharedPrefs = context.provideEnqueueOneTimeSharedPrefs(),
        intervalInMillisecond = eventIntervalUsedInPeriodicScheduling
    )
}

fun provideFetchUmmEnforcer(context: Context, eventIntervalUsedInPeriodicScheduling: Long): EventEnforcer {
    return EventEnforcer(
        eventName = WorkEvent.FETCH_UMM.name,
        sharedPrefs = context.provideEnqueueOneTimeSharedPrefs(),
        intervalInMillisecond = eventIntervalUsedInPeriodicScheduling
    )
}

/**
 * Runs one blocking lookup per tag, each bounded by duration. A tag whose lookup fails or times
 * out adds nothing, and work carrying several of the tags appears once per matching tag.
 */
fun getAllWorkInfoForTags(workManager: WorkManager, tags: List<String>, duration: IDuration): List<WorkInfo> {
    val workInfoList = arrayListOf<WorkInfo>()
    val nullableListOfWorkInfoLists =
        tags.map { workManager.getWorkInfosByTag(it).getSafely(duration) }
    workInfoList.addAll(nullableListOfWorkInfoLists.filterNotNull().flatten())
    return workInfoList
}
/**
 * The alarm is always cancelled. Work is cancelled only when the collected count exceeds
 * workInfoListSizeMax, whose default of 0 means any found work. For example, 3 found with max 0
 * cancels all 3, while 0 found only logs and resets nothing.
 */
fun cancelAllValleLinWork(
    context: Context,
    sharedPrefsHolder: SharedPrefsHolder,
    tagFilter: String? = null,
    workInfoListSizeMax: Int = 0,
    tagsToAdd: List<String> = emptyList(),
    duration: IDuration) {

    //cancel
    NonWakeupAlarmReceiver.cancelAlarm(context)
    //conditionally remove
    if (workManagerIsInitialized()) {
        val workInfoList: MutableList<WorkInfo> = mutableListOf()
        val workManager = WorkManager.getInstance(context)
        // Pruning first lets WorkManager drop finished work before the lookups, so pruned entries
        // are not counted.
        workManager.pruneWork().result.getSafely(duration)
        val workInfo =
            workManager.getWorkInfosByTag("xworkInfoTag").getSafely(duration)
        // Null means the lookup failed or timed out; that case and an empty result are only
        // logged, and collection continues with tagsToAdd.
        if (workInfo.isNullOrEmpty()) {
            XLog.e("WorkInfos are empty for our work info tag." +
                    " If you recently installed, this is expected. If not, this shouldn't happen.")
        } else {
            workInfoList.addAll(workInfo)
        }
        // Work that also carries xworkInfoTag is added a second time and counts twice toward the
        // size check.
        workInfoList.addAll(getAllWorkInfoForTags(workManager, tagsToAdd, duration))
        // The size check runs before the tagFilter removal, so work that will be kept still counts
        // toward exceeding the max.
        if (workInfoList.size > workInfoListSizeMax) {
            //work with a tag containing tagFilter is left uncancelled
            tagFilter?.let { innerTagFilter ->
                workInfoList.removeAll(workInfoList
                    .filter { workInfo ->
                        workInfo.tags.any { tag ->
                            tag.contains(innerTagFilter)
                        }
                    }.toList()
                )
            }
            // Each cancel blocks for up to duration, and its outcome is discarded.
            workInfoList.forEach {
                workManager.cancelWorkById(it.id).result.getSafely(duration)
            }
            sharedPrefsHolder.clearAllWorkerSharedPrefs()
            InitializationUtils.provideInitFrequencyEnforcer(context).resetTimeOfRunInSharedPrefs()
        } else {
            // workInfo?.size reports only the xworkInfoTag lookup, not the entries added from
            // tagsToAdd.
            XLog.d(
                "There weren't any WorkInfo to cancel. workInfo.size = ${workInfo?.size}," +
                        " workInfoListSizeMax = $workInfoListSizeMax, "
            )
        }
        // Pruning again gives WorkManager a chance to remove the work just cancelled.
        workManager.pruneWork().result.getSafely(duration)
    } else {
        XLog.w("WorkManager is not initialized.")
    }
}

/**
 * Unpacks the IDuration into the timeout overload below.
 */
fun <T> ListenableFuture<T>.getSafely(duration: IDuration): T? {
    return getSafely(duration.duration, duration.timeUnit)
}

/**
 * Every Throwable becomes null. Timeout, interruption, cancellation and execution failure
 * therefore all look the same as a future that completed with null.
 */
fun <T> ListenableFuture<T>.getSafely(timeout: Long = 30L, timeUnit: TimeUnit = TimeUnit.SECONDS): T? {
    return try {
        get(timeout, timeUnit)
    } catch (e: Throwable) {
        null
    }

}

/**
 * Waits on the operation's result future; any failure or timeout returns null.
 */
fun Operation.getSafely(timeout: Long = 30L, timeUnit: TimeUnit = TimeUnit.SECONDS): Operation.State.SUCCESS? {
    return result.getSafely(timeout, timeUnit)
}

/**
 * Unlike getSafely, only these three exceptions become null, so any other exception thrown by get,
 * such as CancellationException, reaches the caller. The default wait is 10 seconds instead of 30.
 */
fun <T> ListenableFuture<T>.getFutureResultSafely(timeout: Long = 10L, timeUnit: TimeUnit = TimeUnit.SECONDS): T? {
    return try {
        get(timeout, timeUnit)
    } catch (e: InterruptedException) {
        null
    } catch (e: ExecutionException) {
        null
    } catch (e: TimeoutException) {
        null
    }
}

fun workManagerIsInitialized(): Boolean {
    // Any exception from WorkManager.getInstance() is read as WorkManager not being initialized.
    return runCatching {
        WorkManager.getInstance()
    }.isSuccess
}

fun workManagerIsNotInitialized(): Boolean {
    return !workManagerIsInitialized()
}

/**
 * Negation of [doesUniquePeriodicWorkExist] with its default timeout.
 *
 * @return true when the lookup fails, when the unique work has no WorkInfo, or when
 * the first WorkInfo is not enqueued, running or blocked.
 */
fun uniquePeriodicWorkDoesNotExist(periodicUniqueWorkName: String): Boolean {
    return !doesUniquePeriodicWorkExist(periodicUniqueWorkName)
}

/**
 * Looks up the WorkInfos of the unique work [periodicWorkType], waiting at most [timeout].
 * Meant to be used on a periodic work type.
 *
 * @return true when the first WorkInfo is enqueued, running or blocked;
 * false when there is none, its state is another one, or the lookup throws.
 */
fun doesUniquePeriodicWorkExist(
    periodicWorkType: String,
    timeout: IDuration = Duration(20L, TimeUnit.SECONDS)
): Boolean {
    // Only the first WorkInfo is checked, so a list of [SUCCEEDED, ENQUEUED] returns false.
    val workInfoStates = listOf(
        WorkInfo.State.ENQUEUED,
        WorkInfo.State.RUNNING,
        WorkInfo.State.BLOCKED
    )
    return runCatching {
        val workInfos = WorkManager.getInstance().getWorkInfosForUniqueWork(periodicWorkType)
            .get(timeout.duration, timeout.timeUnit)
        // An empty list gives a null state, which contains() rejects, so the result is false.
        workInfoStates.contains(workInfos.firstOrNull()?.state)
    }.onFailure { XLog.w(it) }.getOrElse { false }
}

/**
 * Any WorkInfo in a scheduled state counts, not just the first, and exceptions from await reach
 * the caller.
 */
suspend fun uniquePeriodicWorkExistsAndIsScheduled(workManager: WorkManager, uniqueWorkName: String): Boolean {
    val workInfoStates = listOf(
        WorkInfo.State.ENQUEUED,
        WorkInfo.State.RUNNING,
        WorkInfo.State.BLOCKED
    )
    val workInfoList = workManager.getWorkInfosForUniqueWork(uniqueWorkName).await()
    return workInfoList.any { workInfoStates.contains(it.state) }
}

/**
 * @return the states of the WorkInfos of the unique work [uniqueWorkName],
 * or an empty list if an exception was thrown.
 */
suspend fun getStatesOfUniqueWorkOrEmpty(workManager: WorkManager, uniqueWorkName: String): List<WorkInfo.State> {
    return runCatching {
        workManager.getWorkInfosForUniqueWork(uniqueWorkName).await().map {
            it.state
        }
    }.onFailure { XLog.i(it) }.getOrDefault(emptyList())
}

/**
 * Throws the first collected error only when every name failed. For names A and B where A throws
 * and B returns false, the result is false. If both throw, A's error is rethrown. An empty list
 * returns false.
 */
suspend fun anyUniquePeriodicWorkIsScheduledOrThrow(workManager: WorkManager, listOfUniqueWorkNames: List<String>): Boolean {
    val results = arrayListOf<Boolean>()
    val throwables = arrayListOf<Throwable>()
    listOfUniqueWorkNames.forEach { name ->
        val result = runCatching {
            uniquePeriodicWorkExistsAndIsScheduled(workManager, name)
        }.onFailure { throwable -> throwables.add(throwable) }
        if (result.isSuccess) results.add(result.getOrThrow())
    }
    if (throwables.isNotEmpty() && throwables.size == listOfUniqueWorkNames.size) throw throwables.first()
    return results.any { it }
}

/**
 * asOneTimeWorkType("INIT") gives "one_time_INIT", the name addTagIfNotInitialize exempts.
 */
fun asOneTimeWorkType(name: String) = "one_time_$name"
fun asPeriodicWorkType(name: String) = "periodic_$name"

/** The helpers above as their callers reach them. */
object WorkManagerUtils {
    fun workManagerIsInitialized() = io.vallelin.locs.utils.workManagerIsInitialized()
    fun workManagerIsNotInitialized() = io.vallelin.locs.utils.workManagerIsNotInitialized()
    fun provideResultSuccess() = io.vallelin.locs.utils.provideResultSuccess()
    fun provideResultFailure() = io.vallelin.locs.utils.provideResultFailure()
    /**
     * Timeout and unit must be given; the extension's 30-second default is not used here.
     */
    fun <T> getSafely(future: ListenableFuture<T>, timeout: Long, timeUnit: TimeUnit) = future.getSafely(timeout, timeUnit)
    suspend fun anyUniquePeriodicWorkIsScheduledOrThrow(workManager: WorkManager, names: List<String>) =
        io.vallelin.locs.utils.anyUniquePeriodicWorkIsScheduledOrThrow(workManager, names)
    /**
     * Only duration is passed, so workInfoListSizeMax stays 0 and tagsToAdd stays empty. As a
     * result, any xworkInfoTag work whose tags don't contain tagFilter is cancelled.
     */
    fun cancelAllValleLinWork(context: Context, sharedPrefsHolder: SharedPrefsHolder, tagFilter: String?, timeout: IDuration) =
        io.vallelin.locs.utils.cancelAllValleLinWork(context, sharedPrefsHolder, tagFilter, duration = timeout)
}
