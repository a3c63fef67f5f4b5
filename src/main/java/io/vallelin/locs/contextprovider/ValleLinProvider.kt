/*
 * A content provider used as a startup hook: onCreate launches the library's setup and returns
 * true, while the data operations return only null or zero. Setup runs in order: optional crash
 * protection, then a background coroutine that prepares the entity finder and lifecycle
 * observation, then a work-manager check whose callback starts initialization and hands off to
 * doAsynchronousWork. That stage runs on GlobalScope, initializes the network and database
 * services, refreshes config, stores a work report, and finally launches the work-manager wait and
 * the constraint work. Nearly every step sits in runCatching, so failures are mostly logged rather
 * than propagated.
 */
package io.vallelin.locs.contextprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.common.config.MainConfig
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.finder.db.DatabaseEntity
import io.vallelin.locs.finder.network.NetworkEntity
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.initialize.InitializationResult
import io.vallelin.locs.initialize.lifecycle.LifecycleHelper
import io.vallelin.locs.models.TrackableEvent
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.isNotBuildConfigDebug
import io.vallelin.locs.utils.isReleaseBuildConfig
import io.vallelin.locs.utils.throwIfDebug
import io.vallelin.locs.work.workers.constraint.ConstraintWorkCoordinator
import io.vallelin.persistence.db.dao.WorkReportDao
import io.vallelin.persistence.db.entity.WorkReportEntity
import io.vallelin.utils.logging.XLog
import io.vallelin.xlog.CrashManager
import io.vallelin.xlog.XLogger
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.utils.RxJavaPluginsHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Declared open, with doAsynchronousWork also open, so a subclass can replace the asynchronous
 * stage.
 */
open class ValleLinProvider : ContentProvider() {

    /**
     * Returns true once setup has been started; most of the work continues later on coroutines and
     * reports errors by logging.
     */
    override fun onCreate(): Boolean {
        doOnCreate()
        return true
    }

    /**
     * The defaults let onCreate call this with no arguments, while a caller can pass its own
     * context, skip crash protection, or supply a callback to run after the asynchronous work
     * ends.
     */
    fun doOnCreate(
        applicationContext: Context = ContextProvider.init(this),
        setupCrashProtection: Boolean = true,
        actionAsyncWorkComplete: () -> Unit = {}
    ) {
        // Crash protection is set up only when it is requested and the build is not a debug build.
        if (setupCrashProtection && isNotBuildConfigDebug()) {
            setupCrashProtectionSafely(applicationContext)
        }
        // prepare finder service
        prepareServicesSafely(applicationContext)
        // check if work manager was initialized, on callback if enabled initialize all vallelin systems
        kotlin.runCatching {
            // The callback's cancelledJobs flag is not acted on here; it is captured into the
            // cancelJobsIfNeeded lambda and applied later inside doAsynchronousWork.
            AndroidValleLinImpl.initializeWorkManagerOnMainThreadIfNeeded(applicationContext) { cancelledJobs ->
                AndroidValleLinImpl.initializeIfEnabledAndWorkManagerInitialized(applicationContext,
                    ResultCallback { result: InitializationResult ->
                        XLog.d(result.toString())
                    }
                )
                doAsynchronousWork(applicationContext,
                    cancelJobsIfNeeded = {
                        AndroidValleLinImpl.cancelAllValleLinWorkIfNeeded(
                            applicationContext, shouldCancelAllValleLinAndIncomingWork = cancelledJobs
                        )
                    },
                    actionAfter = actionAsyncWorkComplete)
            }
        }.onFailure {
            XLog.e(it)
            it.printStackTrace()
        }
    }

    /**
     * Returns the launched job, or null if launching failed; errors inside the coroutine are
     * caught there, so the job itself completes normally.
     */
    fun prepareServicesSafely(context: Context): Job? = kotlin.runCatching {
        GlobalScope.launch {
            kotlin.runCatching {
                EntityFinder.initIfNeeded(context.applicationContext)
                // The process lifecycle is observed on the main thread, once the database its events go to is ready.
                withContext(Dispatchers.Main) { LifecycleHelper.init(this@ValleLinProvider) }
            }.onFailure {
                XLog.e(it)
                throwIfDebug(it)
            }
        }.also { it.start() }
    }.onFailure {
        XLog.e(it)
        throwIfDebug(it)
    }.getOrNull()

    fun setupCrashProtectionSafely(applicationContext: Context, settings: ConfigSettings? = null) {
        kotlin.runCatching {
            // An explicit settings argument takes precedence; otherwise settings are built from a
            // new MainConfig.
            val configSettings = settings ?: MainConfigUtil.provideXLoggerSettings(applicationContext, MainConfig())
            // The logger's repository is passed only if an XLogger instance already exists,
            // otherwise null.
            CrashManager.ensureInitialization(configSettings, XLogger.getOrNull()?.logRepository)

            RxJavaPluginsHelper.setupRxJavaErrorHandler(configSettings)
        }.onFailure {
            XLog.e(it)
        }
    }

    /**
     * Returns at once; the body runs in a GlobalScope coroutine on the default dispatcher.
     */
    open fun doAsynchronousWork(context: Context,
                                sharedPrefsHolder: SharedPrefsHolder = SharedPrefsHolder(context),
                                cancelJobsIfNeeded: () -> Unit,
                                actionAfter: () -> Unit = {}) {
        kotlin.runCatching {
            GlobalScope.launch {
                kotlin.runCatching {
                    // Config-gated initialization is attempted only in release builds.
                    if (isReleaseBuildConfig()) {
                        AndroidValleLinImpl.initializeIfEnabledAndConfigIsNotLocalSafely(context,
                            ResultCallback { result: InitializationResult ->
                                XLog.d(result.toString())
                            }
                        )
                    }

                    // Wrapped on its own so a failing cancellation does not skip the network,
                    // database and config steps that follow.
                    kotlin.runCatching {
                        // safely cancel all vallelin jobs if needed
                        cancelJobsIfNeeded()
                    }.onFailure {
                        XLog.e(it)
                    }

                    AndroidValleLinImpl.provideMetaDataFeedbackThroughLog(context)
                    NetworkEntity.ensureNetworkServiceInitialization(context)
                    val databaseEntity = DatabaseEntity(context)

                    MainConfigUtil.refreshConfigAndReInitNetworkServiceIfEligible(context, sharedPrefsHolder)
                    // The lambda looks up the database through EntityFinder when it runs, so the
                    // report goes to whatever database the finder holds at that point.
                    EntityFinder.initSafely(context, databaseEntity) {
                        insertReport(
                            EntityFinder.getAppDatabase().workReportDao()
                        )
                    }

                    // This is a new top-level coroutine, so the enclosing coroutine does not wait
                    // for it to finish.
                    GlobalScope.launch {
                        // The child runs concurrently with doWork, so actionAfter can run before
                        // the work-manager wait has finished.
                        launch {
                            // wait for work manager to be initialized then schedule work periodically
                            kotlin.runCatching {
                                // Exceptions from the wait are caught here without logging.
                                ValleLinProviderHelper.waitForWorkManagerThenInitialize(context)
                            }
                        }
                        // If doWork throws, the error is logged and actionAfter still runs.
                        kotlin.runCatching {
                            ConstraintWorkCoordinator.doWork(context, isReleaseBuildConfig())
                        }.onFailure {
                            XLog.e(it)
                        }
                        kotlin.runCatching { actionAfter() }
                    }
                }.onFailure {
                    XLog.e(it)
                }
            }
        }.onFailure {
            XLog.e(it)
        }.getOrNull()
    }

    /**
     * Insert a [WorkReportEntity] into WorkReport table.
     */
    fun insertReport(workReportDao: WorkReportDao) {
        kotlin.runCatching {
            // Records an ENTERED_MEMORY event stamped with the current time.
            val entity = WorkReportEntity(time = System.currentTimeMillis(),
                event = TrackableEvent.ENTERED_MEMORY.name).apply {
                // Derived from the same time value: a two-digit day and month and a four-digit
                // year, using the device's default locale and time zone.
                dayMonthYear = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(time))
            }
            workReportDao.insert(entity)

        }.onFailure {
            // Insert failures are logged at debug level and otherwise ignored.
            XLog.d(it)
        }.getOrNull()
    }

    /**
     * Always returns no cursor, so the provider serves no data.
     */
    override fun query(uri: Uri, projection: Array<String?>?, selection: String?,
                       selectionArgs: Array<String?>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    /**
     * Reports zero rows affected, because nothing is stored.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<String?>?): Int {
        return 0
    }
}
