/*
 * Turns throwables into ExceptionLog rows and sends stored rows to the upload API in batches.
 * Writing goes through mapToExceptionLog and the DAO's incrementAndInsert. Uploading reads up to a
 * limit and encodes the list into one ExceptionBody. It deletes those same rows only after a
 * successful response, with every step on the io scheduler.
 */
package io.vallelin.xlog.data

import android.os.Build
import io.reactivex.Single
import io.vallelin.xlog.XLogger
import io.vallelin.xlog.network.exception.ExceptionApi
import io.vallelin.xlog.network.exception.ObjectEncoder
import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao
import io.vallelin.xlog.scheduler.BaseSchedulerProvider
import io.vallelin.xlog.utils.ExceptionHelper
import io.vallelin.xlog.utils.tryCatchISEAndSQLE

/**
 * Stores the SDK's exceptions in the exception database and uploads them to its server.
 */
class LogRepository internal constructor(
    val exceptionDao: ExceptionLogDao,
    private val exceptionApi: ExceptionApi,
    private val schedulerProvider: BaseSchedulerProvider,
    private val objectEncoder: ObjectEncoder,
    private val exceptionHelper: ExceptionHelper,
    private val configSettings: ConfigSettings,
    private val appVersion: String
) {

    companion object {
        /**
         * Default batch size for sendExceptionLogs.
         */
        const val UPLOAD_LIMIT = 100
    }

    /** Stores [t], or counts it once more when the same error at the same priority is stored already. */
    fun endFailedTransaction(t: Throwable, isCrash: Boolean, isSuppressed: Boolean, priority: Int? = null) {
        tryCatchISEAndSQLE {
            exceptionDao.incrementAndInsert(mapToExceptionLog(t, isCrash, isSuppressed, priority))
        }
    }

    /** A log of [t] with a total of 0, which [ExceptionLogDao.incrementAndInsert] counts up. */
    fun mapToExceptionLog(t: Throwable, isCrash: Boolean, isSuppressed: Boolean, priority: Int?): ExceptionLog {
        // One timestamp for both createdAt and updatedAt, so a new row has them equal.
        val now = System.currentTimeMillis()
        return ExceptionLog(
            0L,
            t.message ?: t.toString(),
            isCrash,
            priority,
            isSuppressed,
            configSettings.sdkVersion,
            Build.MODEL,
            Build.MANUFACTURER,
            now,
            0,
            now,
            t.javaClass.name,
            t.stackTrace.firstOrNull()?.lineNumber ?: -1,
            appVersion,
            Build.VERSION.RELEASE ?: "",
            exceptionHelper.getStackTrace(t),
            configSettings.installId
        )
    }

    fun log(priority: Int, tag: String, message: String, t: Throwable?) {
        XLogger.println(priority, tag, message, configSettings.debug)
    }

    /**
     * A null tag is printed as an empty one.
     */
    fun printLn(priority: Int, tag: String?, message: String) {
        XLogger.println(priority, tag ?: "", message, configSettings.debug)
    }

    /**
     * Deletes the logs last seen over a month ago, then sends up to [limit] stored logs. They are deleted once the
     * server accepts them and kept for the next try otherwise; emits whether it accepted them (true when none were
     * stored), or the network error.
     */
    fun sendExceptionLogs(limit: Int = UPLOAD_LIMIT): Single<Boolean> =
        Single.fromCallable {
            // Runs only on subscription. The cleanup comes before the read, so removed rows are
            // never sent.
            exceptionDao.deleteExceptionLogsOlderThan(System.currentTimeMillis())
            exceptionDao.getExceptionLogs(limit)
        }.flatMap { logs ->
            if (logs.isEmpty()) {
                Single.just(true)
            } else {
                // singleOrError fails when the API stream emits no response or more than one. A
                // non-success response yields false and leaves the rows for the next call.
                exceptionApi.sendExceptions(ExceptionBody(objectEncoder.encode(logs)))
                    .singleOrError()
                    .map { response ->
                        response.isSuccessful.also { if (it) exceptionDao.deleteExceptionLogs(logs) }
                    }
            }
        }.subscribeOn(schedulerProvider.io())
}
