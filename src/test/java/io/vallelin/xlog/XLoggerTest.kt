/*
 * Robolectric tests of the exception logger's store-then-upload path against a local HTTP server.
 * Each test starts a new server, which sets the stub.server property, then starts or restarts
 * XLogger and empties the exception table. Exceptions come in through XLog.e, an uncaught thread
 * exception or endFailedTransaction. Rows are read back through the DAO on an IO thread, and
 * sendExceptionLogs is expected to post them to the server, which keeps them in sdkLogs.
 */
package io.vallelin.xlog

import android.util.Log
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.vallelin.utils.logging.XLog
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.ExceptionLog
import io.vallelin.xlog.data.LogRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StubServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class XLoggerTest {

    private lateinit var stub: StubServer
    private lateinit var repository: LogRepository

    @Before
    fun setUp() {
        // Started before the logger, so the stub.server property already holds this run's free
        // port.
        stub = StubServer.startForRun()
        start(ConfigSettings(apiKey = "sdk-key"))
        // Clears rows left by earlier tests, so each test's counts begin at zero.
        onWorker { repository.exceptionDao.deleteAll() }
    }

    @After
    fun tearDown() {
        // Each test gets a new server, so sdkLogs holds only that test's uploads.
        stub.stop()
    }

    /** As the SDK starts the logger (locs' XLoggerHelper): initialized the first time, reinitialized after. */
    private fun start(settings: ConfigSettings) {
        val context = RuntimeEnvironment.getApplication()
        if (XLogger.isNotInitialized()) XLogger.initializeIfNeeded(context, settings)
        else XLogger.get().reInitialize(context, settings)
        repository = XLogger.get().logRepository!!
    }

    /** Room refuses the main thread. */
    private fun <T : Any> onWorker(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    private fun stored(): List<ExceptionLog> = onWorker { repository.exceptionDao.getExceptionLogs(100) }

    private fun awaitStored(count: Int): List<ExceptionLog> {
        val end = System.currentTimeMillis() + 30_000
        // Polls every 20 ms for up to 30 s, since these logs are expected to land only after a
        // delay; on timeout the caller's size assert fails.
        while (stored().size < count && System.currentTimeMillis() < end) Thread.sleep(20)
        return stored()
    }

    private fun uploaded() = stub.sdkLogs.map { it.getString("className") to it.getString("error") }

    @Test
    fun loggedAndUncaughtExceptionsAreStoredThenUploaded() {
        XLog.e(IllegalArgumentException("logged by the SDK"))
        // join returns only after the thread has died, so the uncaught-exception handler has
        // already run on it.
        Thread { throw IllegalStateException("uncaught on a thread") }.apply { start(); join() }

        assertEquals(2, awaitStored(2).size)
        // Exactly one of the two rows is expected to be a crash, and that row is not marked
        // suppressed.
        assertEquals(listOf(false), stored().filter { it.isCrash }.map { it.isSuppressed })
        assertTrue(repository.sendExceptionLogs().blockingGet())

        assertEquals(
            setOf(
                IllegalArgumentException::class.java.name to "logged by the SDK",
                IllegalStateException::class.java.name to "uncaught on a thread"
            ),
            uploaded().toSet()
        )
        assertTrue(stored().isEmpty())
    }

    @Test
    fun theSameErrorIsStoredOnceAndCounted() {
        onWorker {
            // Two identical ERROR records and one WARN record are expected to give one row per
            // priority, with totals 2 and 1.
            repeat(2) { repository.endFailedTransaction(IllegalStateException("twice"), false, false, Log.ERROR) }
            repository.endFailedTransaction(IllegalStateException("twice"), false, false, Log.WARN)
        }

        assertEquals(setOf(Log.ERROR to 2, Log.WARN to 1), stored().map { it.priority to it.total }.toSet())
    }

    @Test
    fun logsLastSeenOverAMonthAgoAreDeletedBeforeTheUpload() {
        val now = System.currentTimeMillis()
        fun seen(error: String, daysAgo: Long) = repository
            .mapToExceptionLog(IllegalStateException(error), false, false, Log.ERROR)
            .copy(total = 1, updatedAt = now - TimeUnit.DAYS.toMillis(daysAgo))
        onWorker {
            repository.exceptionDao.insert(seen("forty days ago", 40))
            repository.exceptionDao.insert(seen("ten days ago", 10))
        }

        // Of the rows stored 40 and 10 days ago, only the 10-day-old one is expected to reach the
        // server.
        assertTrue(repository.sendExceptionLogs().blockingGet())

        assertEquals(listOf(IllegalStateException::class.java.name to "ten days ago"), uploaded())
    }

    @Test
    fun aRefusedUploadKeepsTheLogsForTheNextTry() {
        // The server answers 403 when x-api-key is missing or empty, so this key is expected to
        // make the upload fail.
        start(ConfigSettings(apiKey = ""))
        onWorker { repository.endFailedTransaction(IllegalStateException("kept"), false, false, Log.ERROR) }

        assertFalse(repository.sendExceptionLogs().blockingGet())
        assertEquals(listOf("kept"), stored().map { it.error })

        start(ConfigSettings(apiKey = "sdk-key"))
        assertTrue(repository.sendExceptionLogs().blockingGet())
        assertEquals(listOf(IllegalStateException::class.java.name to "kept"), uploaded())
    }
}
