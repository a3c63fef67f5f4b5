package io.vallelin.locs.utils

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.await
import androidx.work.e_2
import androidx.work.l
import androidx.work.m
import androidx.work.n
import androidx.work.p
import androidx.work.q

import com.google.a.e.a.f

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
const val WORK_TYPE_KEY = "WorkTag"
const val EXTRA_WORK_SPEC_ID = "EXTRA_WORK_SPEC_ID"


fun inputDataBuilder(workType: String) = e_2.a_2()
    .a(WORK_TYPE_KEY, workType)

fun createInputData(workType: String, isTest: Boolean = false) = inputDataBuilder(workType)
    .a(IS_TEST_KEY, isTest)
    .a()

fun provideWorkTypeString(data: e_2): String? {
    return data.a(WORK_TYPE_KEY)
}

fun n.a_2.addTagIfNotInitialize(workTag: String): n.a_2 {
    // INIT work, here as "INIT" or "periodic_INIT", never gets xworkInfoTag, so cancelAllValleLinWork
    // leaves it alone unless tagsToAdd names one of its tags.
    if (workTag != InitWorkEvent.INIT.name && workTag != asPeriodicWorkType(InitWorkEvent.INIT.name)) {
        a("xworkInfoTag")
    }
    return this
}

fun l.a_2.addTagIfNotInitialize(workTag: String): l.a_2 {
    // Same rule for one-time work, matching "INIT" or "one_time_INIT".
    if (workTag != InitWorkEvent.INIT.name && workTag != asOneTimeWorkType(InitWorkEvent.INIT.name)) {
        a("xworkInfoTag")
    }
    return this
}


fun provideResultSuccess(): ListenableWorker.a_2 = ListenableWorker.a_2.a()
fun provideResultFailure(): ListenableWorker.a_2 = ListenableWorker.a_2.c()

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

fun getAllWorkInfoForTags(workManager: q, tags: List<String>, duration: IDuration): List<p> {
    val workInfoList = arrayListOf<p>()
    val nullableListOfWorkInfoLists =
        tags.map { workManager.a(it).getSafely(duration) }
    // Tags whose lookup failed or timed out give null and are dropped, so the result may be
    // partial.
    workInfoList.addAll(nullableListOfWorkInfoLists.filterNotNull().flatten())
    return workInfoList
}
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
        val workInfoList: MutableList<p> = mutableListOf()
        val workManager = q.a()
        workManager.b().a().getSafely(duration)
        val workInfo =
            workManager.a("xworkInfoTag").getSafely(duration)
        // A failed or timed-out lookup gives null and is treated the same as no tagged work.
        if (workInfo.isNullOrEmpty()) {
            XLog.e("WorkInfos are empty for our work info tag." +
                    " If you recently installed, this is expected. If not, this shouldn't happen.")
        } else {
            workInfoList.addAll(workInfo)
        }
        workInfoList.addAll(getAllWorkInfoForTags(workManager, tagsToAdd, duration))
        // With the default max of 0, any found WorkInfo triggers cancelling. The count includes
        // entries that tagFilter then spares, so prefs can be cleared while no work is cancelled.
        if (workInfoList.size > workInfoListSizeMax) {
            //work with a tag containing tagFilter is left uncancelled
            tagFilter?.let { innerTagFilter ->
                workInfoList.removeAll(workInfoList
                    .filter { workInfo ->
                        workInfo.d().any { tag ->
                            tag.contains(innerTagFilter)
                        }
                    }.toList()
                )
            }
            workInfoList.forEach {
                // Cancels by id, one at a time, waiting up to duration for each before the next.
                workManager.a(it.a()).a().getSafely(duration)
            }
            // Worker prefs and the init run time are reset only on this branch, never when the
            // list is at or below the max.
            sharedPrefsHolder.clearAllWorkerSharedPrefs()
            provideInitFrequencyEnforcer(context).resetTimeOfRunInSharedPrefs()
        } else {
            XLog.d(
                "There weren't any WorkInfo to cancel. workInfo.size = ${workInfo?.size}," +
                        " workInfoListSizeMax = $workInfoListSizeMax, "
            )
        }
        workManager.b().a().getSafely(duration)
    } else {
        XLog.w("WorkManager is not initialized.")
    }
}

fun <T> f<T>.getSafely(duration: IDuration): T? {
    return getSafely(duration.duration, duration.timeUnit)
}

/**
 * Catches every Throwable, so a timeout, a failed computation or an interrupt all come back as
 * null, the same as a null result.
 */
fun <T> f<T>.getSafely(timeout: Long = 30L, timeUnit: TimeUnit = TimeUnit.SECONDS): T? {
    return try {
        get(timeout, timeUnit)
    } catch (e: Throwable) {
        null
    }

}

fun m.getSafely(timeout: Long = 30L, timeUnit: TimeUnit = TimeUnit.SECONDS): m.a_2.c_2? {
    return a().getSafely(timeout, timeUnit)
}

/**
 * Unlike getSafely, only these three exceptions map to null; any other exception, such as a
 * cancellation, reaches the caller.
 */
fun <T> f<T>.getFutureResultSafely(timeout: Long = 10L, timeUnit: TimeUnit = TimeUnit.SECONDS): T? {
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
    // Any exception from q.a() is read as WorkManager not being initialized.
    return runCatching {
        q.a()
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
    val workInfoStates = listOf(
        p.a_2.ENQUEUED,
        p.a_2.RUNNING,
        p.a_2.BLOCKED
    )
    return runCatching {
        val workInfos = q.a().b(periodicWorkType)
            .get(timeout.duration, timeout.timeUnit)
        // Only the first WorkInfo is checked, unlike uniquePeriodicWorkExistsAndIsScheduled, which
        // accepts any match.
        workInfoStates.contains(workInfos.firstOrNull()?.b())
    }.onFailure { XLog.w(it) }.getOrElse { false }
}

suspend fun uniquePeriodicWorkExistsAndIsScheduled(workManager: q, uniqueWorkName: String): Boolean {
    val workInfoStates = listOf(
        p.a_2.ENQUEUED,
        p.a_2.RUNNING,
        p.a_2.BLOCKED
    )
    // Exceptions from the lookup are not caught here; they reach the caller.
    val workInfoList = workManager.b(uniqueWorkName).await()
    return workInfoList.any { workInfoStates.contains(it.b()) }
}

/**
 * @return the states of the WorkInfos of the unique work [uniqueWorkName],
 * or an empty list if an exception was thrown.
 */
suspend fun getStatesOfUniqueWorkOrEmpty(workManager: q, uniqueWorkName: String): List<p.a_2> {
    return runCatching {
        workManager.b(uniqueWorkName).await().map {
            it.b()
        }
    }.onFailure { XLog.i(it) }.getOrDefault(emptyList())
}

suspend fun anyUniquePeriodicWorkIsScheduledOrThrow(workManager: q, listOfUniqueWorkNames: List<String>): Boolean {
    val results = arrayListOf<Boolean>()
    val throwables = arrayListOf<Throwable>()
    listOfUniqueWorkNames.forEach { name ->
        val result = runCatching {
            uniquePeriodicWorkExistsAndIsScheduled(workManager, name)
        }.onFailure { throwable -> throwables.add(throwable) }
        if (result.isSuccess) results.add(result.getOrThrow())
    }
    // Rethrows the first failure only when every name failed; partial failures are ignored. An
    // empty name list returns false.
    if (throwables.isNotEmpty() && throwables.size == listOfUniqueWorkNames.size) throw throwables.first()
    return results.any { it }
}

/**
 * For example, "INIT" becomes "one_time_INIT".
 */
fun asOneTimeWorkType(name: String) = "one_time_$name"
/**
 * For example, "INIT" becomes "periodic_INIT".
 */
fun asPeriodicWorkType(name: String) = "periodic_$name"
