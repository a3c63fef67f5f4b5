package io.vallelin.locs.initialize

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.Build

import androidx.annotation.VisibleForTesting
import androidx.work.Configuration
import androidx.work.WorkManager

import com.google.common.util.concurrent.ListenableFuture

import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.contracts.ConsentContract
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.debug.DebugContract
import io.vallelin.locs.initialize.debug.DebugCoordinates
import io.vallelin.locs.initialize.debug.DebugProvidersContract
import io.vallelin.locs.initialize.debug.DebugResult
import io.vallelin.locs.utils.AndroidApiHelper
import io.vallelin.locs.utils.ApiHelper
import io.vallelin.locs.utils.InitializationUtils
import io.vallelin.locs.utils.JobSchedulerUtil
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.ThreadUtils
import io.vallelin.locs.utils.WorkManagerUtils
import io.vallelin.locs.utils.metaDataKeyDoesNotExist
import io.vallelin.locs.utils.throwIfDebug
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.locs.work.workers.constraint.ConstraintWorkerEvent
import io.vallelin.locs.work.workers.init.ShutdownCallback
import io.vallelin.locs.work.workers.init.WorkUtils
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.logging.XLog

import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * This is a single shared instance; its consent methods delegate to whatever contract
 * androidValleLinConsentHolder holds at call time.
 */
object AndroidValleLinImpl : AndroidValleLinConsentContract, ConsentContract {

    /** Tag used for [io.vallelin.locs.initialize.AndroidValleLin] */
    internal const val ANDROID_MY_SDK = "AndroidValleLin"

    /** Error message found in stack traces when more than 100 Jobs are scheduled */
    internal const val ERROR_MESSAGE_OVER_100_JOBS = "Apps may not schedule more than 100 distinct jobs"

    /** Informs developers when they may not have consent initialized */
    internal const val FAILED_TO_INITIALIZE_CONSENT_NETWORK_ENTITY =
        "We failed to initialize EntityFinder.getConsentService()"

    /** Warn developers that they don't need to call initializeIfEnabled from app's Application#onCreate */
    internal const val INITIALIZE_IF_ENABLED_DEPRECATED_MSG =
        "No longer necessary to call any initialization methods from your app's Application#onCreate. " +
                "If you are calling this as a result of fine location permission and/or consent being granted, " +
                "please use AndroidValleLin.initialize()"

    /**
     * Message sent back when an unexpected error occurs
     */
    private const val SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR =
        "There was an error, this will almost never happen unless it's a Samsung Android 5.0 device. If it's not a " +
                "Samsung 5.0 device, please report this to the team."

    /**
     * Feedback to developer about manually initializing WorkManager
     */
    internal const val WORK_MANAGER_METADATA_FEEDBACK = "Please see the GitLab docs if you need to manually initialize WorkManager."

    /**
     * Used for [AndroidValleLinStatusCallback]s
     */
    @VisibleForTesting
    internal val androidValleLinStatusCallbacks = CopyOnWriteArrayList<AndroidValleLinStatusCallback>()

    /**
     * Used for [AndroidValleLinConsentContract]
     */
    @VisibleForTesting
    internal val androidValleLinConsentContract: AndroidValleLinConsentContract
        get() = androidValleLinConsentHolder.androidValleLinConsentContract

    /**
     * The holder is created on the first consent access, not when the object loads.
     */
    @VisibleForTesting
    internal val androidValleLinConsentHolder by lazy { ConsentHolderProvider() }

    /**
     * @param context application Context
     * @param androidValleLinHelper instance of [AndroidValleLinHelper]; use to provide overrides
     * for helper classes across the SDK in one place
     * @return [InitializationResult] once initialization is scheduled to occur/finish
     */
    suspend fun initialize(
        context: Context,
        androidValleLinHelper: AndroidValleLinHelper =
            AndroidValleLinHelper(context, SharedPrefsHolder(context))
    ): InitializationResult {
        initContextProviderIfNeeded(context)
        return runCatching {
            // The first result given to the callback resumes the caller. runCatching also catches
            // cancellation of the waiting coroutine, so a cancelled caller gets the fallback
            // result here instead of an exception.
            suspendCancellableCoroutine<InitializationResult> { continuation ->
                initialize(context, ResultCallback { result ->
                    if (continuation.isActive) continuation.resume(result)
                }, androidValleLinHelper = androidValleLinHelper)
            }
        }.getOrElse {
            InitializationResult(
                SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
                Throwable(SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR)
            )
        }
    }

    /**
     * @param context application Context
     * @param initCallback callback to invoke; used when initialization is scheduled to occur/finish
     */
    fun initializeIfEnabledAndConfigIsNotLocalSafely(context: Context, initCallback: ResultCallback<InitializationResult>) {
        initContextProviderIfNeeded(context)
        // Failures are logged and swallowed, so the caller gets no result when initialization
        // throws before reaching the callback.
        runCatching {
            initializeIfEnabledAndConfigIsNotLocal(context, initCallback)
        }.onFailure { throwable ->
            XLog.e(throwable)
        }.onSuccess {
            XLog.v("success")
        }
    }

    /**
     * @param context application Context
     * @param callback invoked when initialization completes
     */
    private fun initializeIfEnabledAndConfigIsNotLocal(
        context: Context,
        callback: ResultCallback<InitializationResult>
    ) {
        initContextProviderIfNeeded(context)
        // configIsNotLocal is evaluated only when the SDK is enabled. When either check fails,
        // callback is never invoked.
        if (isEnabled(context) && configIsNotLocal(context)) {
            initialize(context, callback)
        }
    }

    /**
     * @param context application Context
     * @param initCallback callback to invoke; used when initialization is scheduled to occur/finish
     * @param androidValleLinHelper instance of [AndroidValleLinHelper]; use to provide overrides
     * for helper classes across the SDK in one place
     */
    fun initializeIfEnabled(
            context: Context,
            initCallback: ResultCallback<InitializationResult>,
            androidValleLinHelper: AndroidValleLinHelper = AndroidValleLinHelper(context, SharedPrefsHolder(context))
    ) {
        initContextProviderIfNeeded(context)
        if (isEnabled(context)) {
            // Work is not cancelled on this path; false is passed explicitly.
            initialize(context, initCallback, false, androidValleLinHelper)

        } else {

            XLog.i("AndroidValleLin is not enabled. Please call AndroidValleLin.initialize() to enable.")
        }
    }

    /**
     * If [WorkManagerUtils.workManagerIsInitialized] calls [initializeIfEnabled]
     *
     * @param context application Context
     * @param initCallback callback to invoke; used when initialization is scheduled to occur/finish
     */
    fun initializeIfEnabledAndWorkManagerInitialized(
            context: Context,
            initCallback: ResultCallback<InitializationResult>
    ) {
        initContextProviderIfNeeded(context)
        // When WorkManager is not initialized, nothing happens and initCallback is never invoked.
        if (WorkManagerUtils.workManagerIsInitialized()) {
            initializeIfEnabled(context, initCallback)
        }
    }

    /**
     * Enables the SDK, enqueues all work and launches the rest of the initialization.
     *
     * @param context application Context
     * @param initCallback callback to invoke; used when initialization is scheduled to occur/finish
     * @param shouldCancelAllValleLinAndIncomingWork passed on to the launched initialization
     * @param androidValleLinHelper instance of [AndroidValleLinHelper]; use to provide overrides
     * for helper classes across the SDK in one place
     * @return jobs started for the initialization, empty on error
     */
    fun initialize(
            context: Context,
            initCallback: ResultCallback<InitializationResult>,
            shouldCancelAllValleLinAndIncomingWork: Boolean = false,
            androidValleLinHelper: AndroidValleLinHelper =
                    AndroidValleLinHelper(context, SharedPrefsHolder(context))
    ): List<Job> {
        XLog.i("start of initialize")

        // This runs first, so the missing-permission notice is sent even when the rest of
        // initialization fails.
        AndroidValleLinStatusHelper.notifyLocationPermissionMissingIfNeeded(context)

        initContextProviderIfNeeded(context)

        // The enabled flag is saved before any work is scheduled. It stays set even if scheduling
        // fails below, so later initializeIfEnabled calls will proceed.
        enable(context)

        var jobs = listOf<Job>()
        try {
            // listOfNotNull drops the null that enqueueAllWork returns after a failure, so the
            // list can hold one or two jobs. The launched coroutine receives the same
            // initCallback, so the caller may get more than one result.
            jobs = listOfNotNull(
                enqueueAllWork(
                    context = context,
                    initCallback = initCallback,
                    androidValleLinHelper = androidValleLinHelper
                ),
                GlobalScope.launch {
                    initializeFromRunCatching(
                        context = context,
                        initCallback = initCallback,
                        androidValleLinHelper = androidValleLinHelper,
                        shouldCancelAllValleLinAndIncomingWork = shouldCancelAllValleLinAndIncomingWork
                    )
                }
            )
        } catch (throwable: Throwable) {
            XLog.e(throwable)
            throwIfDebug(throwable)
            // This is reached only if one of the calls above throws. jobs then stays empty, so a
            // job that was already started is not returned.
            initCallback.onResult(
                InitializationResult(
                    SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
                    Throwable(fallbackErrorMessageWithDeviceDetails)
                )
            )
        }
        return jobs
    }

    /**
     * Add an [AndroidValleLinStatusCallback] to receive [AndroidValleLinResult]s.
     *
     * To avoid a memory leak be sure to remove the [AndroidValleLinStatusCallback] using
     * [removeAndroidValleLinStatusCallback] or [removeAllAndroidValleLinStatusCallbacks]
     *
     */
    fun addAndroidValleLinStatusCallback(androidValleLinStatusCallback: AndroidValleLinStatusCallback) = synchronized(this) {
        // synchronized makes the check and the add one step, so each callback is kept at most once
        // even under concurrent calls.
        if (!androidValleLinStatusCallbacks.contains(androidValleLinStatusCallback)) {
            androidValleLinStatusCallbacks.add(androidValleLinStatusCallback)
        }
    }

    /**
     * Remove an existing [AndroidValleLinStatusCallback]
     */
    fun removeAndroidValleLinStatusCallback(androidValleLinStatusCallback: AndroidValleLinStatusCallback) = synchronized(this) {
        if (androidValleLinStatusCallbacks.contains(androidValleLinStatusCallback)) {
            androidValleLinStatusCallbacks.remove(androidValleLinStatusCallback)
        }
    }

    /**
     * Convenience method to remove all [AndroidValleLinStatusCallback]s
     */
    fun removeAllAndroidValleLinStatusCallbacks() = synchronized(this) {
        if (androidValleLinStatusCallbacks.isNotEmpty()) {
            androidValleLinStatusCallbacks.clear()
        }
    }

    /**
     * Send current [AndroidValleLinStatus] to each callback in [androidValleLinStatusCallbacks]
     */
    internal fun sendAndroidValleLinStatus(androidValleLinResult: AndroidValleLinResult) = synchronized(this) {
        // Callbacks run while this object's lock is held, so add and remove from other threads
        // wait until every callback returns. Iteration sees the list as it was when it started.
        androidValleLinStatusCallbacks.forEach { androidValleLinStatusCallback ->
            androidValleLinStatusCallback.onResult(androidValleLinResult)
        }
    }

    /**
     * Sends [AndroidValleLinStatus.INITIALIZATION_SUCCESSFUL] to the callbacks
     */
    fun sendInitializationSuccessStatus() {
        sendAndroidValleLinStatus(AndroidValleLinResultImpl(
            AndroidValleLinStatus.INITIALIZATION_SUCCESSFUL,
            "We've scheduled all recurring work."
        ))
    }

    /**
     * Sends [AndroidValleLinStatus.INITIALIZATION_FAILED] to the callbacks
     */
    fun sendInitializationFailedStatus(throwable: Throwable) {
        sendAndroidValleLinStatus(AndroidValleLinResultImpl(
            AndroidValleLinStatus.INITIALIZATION_FAILED,
            "We failed to schedule all recurring work.",
            throwable
        ))
    }

    /**
     * @param context application Context
     * @return Boolean representing if it is enabled
     */
    fun isEnabled(context: Context) = InitializationUtils.sdkEnabled(context)

    /**
     * @param context application Context
     * @return Boolean representing if it is disabled
     */
    fun isNotEnabled(context: Context) = !isEnabled(context)

    /**
     * Save that it [isEnabled]
     *
     * @param context application Context
     */
    @Synchronized
    fun enable(context: Context) = InitializationUtils.enableSDK(context).also {
        // enable and disable share this object's lock, so the saved flag is never written by both
        // at once.
        XLog.i("enable")
    }

    /**
     * Save that it *is* [isNotEnabled] (not [isEnabled])
     *
     * @param context application Context
     */
    @Synchronized
    fun disable(context: Context) = InitializationUtils.disableSDK(context).also {
        XLog.i("disable")
    }

    /**
     * Cancels all jobs scheduled by [AndroidValleLin] or [AndroidValleLinImpl], and disables [AndroidValleLin]
     *
     * @param context calling [Context] (ideally the application's Context)
     */
    suspend fun shutdownAndDisable(context: Context): ShutdownCallback.Status {
        initContextProviderIfNeeded(context)
        return runCatching {
            // This works the same way as initialize: cancellation and registration failures both
            // end as FAILED rather than an exception.
            suspendCancellableCoroutine<ShutdownCallback.Status> { continuation ->
                shutdownAndDisable(context, ShutdownCallback { result ->
                    continuation.resume(result)
                })
            }
        }.getOrElse { throwable ->
            XLog.e(throwable)
            throwIfDebug(throwable)
            ShutdownCallback.Status.FAILED
        }
    }

    /**
     * Cancels all jobs scheduled by [AndroidValleLin] or [AndroidValleLinImpl], and disables [AndroidValleLin]
     *
     * @param context calling [Context] (ideally the application's Context)
     * @param callback [ShutdownCallback] which receives result of shutdown process
     *
     * @see [ShutdownCallback.Status]
     */
    fun shutdownAndDisable(context: Context, callback: ShutdownCallback) {
        initContextProviderIfNeeded(context)
        // Shutdown runs off the calling thread, and the callback is invoked on the ThreadUtils
        // thread.
        ThreadUtils.execute(ShutdownAndDisableAction(context, callback))
    }

    /**
     * Synchronous blocking equivalent of shutting down SDK. Use [shutdownAndDisable]
     */
    @Throws(InterruptedException::class)
    fun shutdownAndDisableSync(context: Context, callback: ShutdownCallback) {
        initContextProviderIfNeeded(context)

        // first cancel the work
        val resultStatus = WorkUtils.shutdownForResult(context)

        // then disable for future
        disable(context)

        // send back status
        callback.onShutdown(resultStatus)
    }

    /**
     * Retrieve current initialization status
     *
     * @param context application Context
     * @param getInitializationStatusCallback receives the [GetInitializationStatus]
     * @return the launched job, or null if it could not be launched
     */
    fun getInitializationStatus(
        context: Context,
        getInitializationStatusCallback: ResultCallback<GetInitializationStatus>
    ): Job? {
        // runCatching covers only the launch. The callback runs later on a GlobalScope
        // default-dispatcher thread, and the suspend overload handles its own failures.
        return runCatching {
            GlobalScope.launch {
                initContextProviderIfNeeded(context)

                getInitializationStatusCallback.onResult(
                    getInitializationStatus(context)
                )
            }
        }.getOrNull()
    }

    /**
     * Retrieve current initialization status
     *
     * @return [GetInitializationStatus] which indicates if any constraint periodic work is scheduled
     */
    suspend fun getInitializationStatus(context: Context): GetInitializationStatus {
        initContextProviderIfNeeded(context)
        return runCatching {

            // Any throwable from getting the instance or from the query maps to UNKNOWN, not
            // NOT_INITIALIZED.
            val workManager = WorkManager.getInstance()
            // Every ConstraintWorkerEvent's periodic work type is checked. One scheduled type is
            // enough for INITIALIZED.
            val periodicWork = ConstraintWorkerEvent.values().map { it.periodicWorkType }

            WorkManagerUtils.anyUniquePeriodicWorkIsScheduledOrThrow(workManager, periodicWork)
        }.fold(
            onSuccess = { anyUniquePeriodicWorkIsScheduled ->
                if (anyUniquePeriodicWorkIsScheduled) {
                    GetInitializationStatus(
                        GetInitializationStatus.Status.INITIALIZED,
                        "SDK is successfully initialized with scheduled work.",
                        null
                    )
                } else {
                    GetInitializationStatus(
                        GetInitializationStatus.Status.NOT_INITIALIZED,
                        "SDK is not initialized, there are no workers scheduled.",
                        null
                    )
                }
            },
            onFailure = { throwable ->
                GetInitializationStatus(
                    GetInitializationStatus.Status.UNKNOWN,
                    "Failed to retrieve initialization status",
                    throwable
                )
            }
        )
    }

    /**
     * Initializes [ContextProvider] if needed; errors are logged
     */
    fun initContextProviderIfNeeded(context: Context) {
        // Nearly every public entry point calls this first, so any of them can be the first call
        // into the SDK. Failures are logged, not thrown to the caller.
        runCatching {
            ContextProvider.initIfNeeded(context)
        }.onFailure { throwable ->
            throwIfDebug(throwable)
            XLog.e(throwable)
        }
    }

    /**
     * Provide basic macro worker settings and let [AndroidValleLinHelper] schedule the work.
     *
     * @param context application Context
     * @param workSettings provides settings and config
     * @param initFrequencyEnforcer controls if initialization occurs at all
     * based on the last initialization time
     * @param initCallback callback to invoke; used when initialization is scheduled to occur/finish
     * @param androidValleLinHelper instance of [AndroidValleLinHelper]; use to provide overrides
     * for helper classes across the SDK in one place
     */
    fun enqueueAllWork(
            context: Context,
            workSettings: WorkSettings =
                    MainConfigUtil.provideWorkSettings(context),
            initFrequencyEnforcer: EventEnforcer =
                    InitializationUtils.provideInitFrequencyEnforcer(context, workSettings),
            initCallback: ResultCallback<InitializationResult>,
            androidValleLinHelper: AndroidValleLinHelper
    ): Job? {
        initContextProviderIfNeeded(context)

        checkForListenableFuture()

        return runCatching {
            // The caller's callback sees every result first. Only a non-successful result then
            // enqueues the basic initialization worker.
            androidValleLinHelper.initialize(
                    workSettings = workSettings,
                    initFrequencyEnforcer = initFrequencyEnforcer,
                    initCallback = ResultCallback { result ->
                        initCallback.onResult(result)

                        if (result.notSuccessful) {
                            enqueueBasicInitializationWorkerSafely()
                        }
                    }
            )
        }.onFailure { throwable ->
            throwIfDebug(throwable)
            // A throw while scheduling is turned into a failed result for the caller, and null is
            // returned, so initialize leaves it out of its job list.
            initCallback.onResult(
                InitializationResult(
                    "Failed to initialized, this may happen on Samsung devices running Android 5.0",
                    throwable
                )
            )
        }.getOrNull()
    }

    private fun configIsNotLocal(context: Context) = ConfigIsNotLocal(context)()

    /**
     * Cancels the SDK's work when asked to, then prepares the SDK's parts and runs its due work;
     * reports the outcome through [initCallback].
     */
    private fun initializeFromRunCatching(
        context: Context,
        initCallback: ResultCallback<InitializationResult>,
        androidValleLinHelper: AndroidValleLinHelper,
        shouldCancelAllValleLinAndIncomingWork: Boolean
    ) {
        runCatching {
            cancelAllValleLinWorkIfNeeded(context, shouldCancelAllValleLinAndIncomingWork = shouldCancelAllValleLinAndIncomingWork)
            InitializeWork.execute(context, initCallback, androidValleLinHelper, isTest = false)
        }.onSuccess {
            initCallback.onResult(InitializationResult("Initialized the SDK's services.", null))
        }.onFailure { throwable ->
            XLog.e(throwable)
            initCallback.onResult(InitializationResult(SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR, throwable))
        }
    }

    /**
     * Launches the basic initialization work; errors are logged
     */
    fun enqueueBasicInitializationWorkerSafely() : Job? {
        return runCatching {
            GlobalScope.launch {
                BasicInitializationEnqueuer.enqueueSafely()
            }
        }.onFailure { throwable ->
            throwIfDebug(throwable)
            XLog.e(throwable)
        }.getOrNull()
    }

    /**
     * See [initializeWorkManagerIfNeeded]
     *
     * @param shouldCancelAllValleLinAndIncomingWork typically true via [initialize]
     * @param actionDidCancelAllJobs handles boolean indicating if all jobs were cancelled
     *
     * @see [initializeIfEnabledAndWorkManagerInitialized]
     */
    fun initializeWorkManagerOnMainThreadIfNeeded(
            context: Context,
            shouldCancelAllValleLinAndIncomingWork: Boolean = true,
            actionDidCancelAllJobs: (Boolean) -> Unit
    ) {
        initContextProviderIfNeeded(context)

        initializeWorkManagerIfNeeded(
                context,
                shouldCancelAllValleLinAndIncomingWork,
                actionDidCancelAllJobs
        )
    }

    /**
     * Helper utility method to determine if [WorkManager] (androidx.work) needs to be
     * initialized, and to initialize it.
     *
     * @param context application Context
     * @param shouldCancelAllValleLinAndIncomingWork typically true via [initialize]
     * @param actionDidCancelAllJobs handles boolean indicating if all jobs were cancelled
     *
     * @see [initializeIfEnabledAndWorkManagerInitialized]
     */
    fun initializeWorkManagerIfNeeded(
            context: Context,
            shouldCancelAllValleLinAndIncomingWork: Boolean = true,
            actionDidCancelAllJobs: (Boolean) -> Unit
    ) {

        initContextProviderIfNeeded(context)

        var shouldCancelAllWork = false

        try {
            // WorkManager.initialize throws if WorkManager is already initialized. This check also
            // skips it when the androidx provider is present and enabled, or when the app opts out
            // through meta-data.
            if (shouldInitializeWorkManager(context)) {

                // Pending jobs are only considered for cancelling when this method is about to
                // initialize WorkManager itself. Otherwise shouldCancelAllWork stays false.
                if (shouldCancelAllValleLinAndIncomingWork) {
                    shouldCancelAllWork =
                            handleJobSchedulerStuffIfNeeded(context)
                }

                // WorkManager started here runs its work on the SDK's own executor instead of the
                // default one.
                val config = Configuration.Builder()
                        .setExecutor(ValleLinWorkManagerExecutor.valleLinWorkManagerExecutor)
                        .build()

                WorkManager.initialize(context, config)
            }
        } catch (throwable: Throwable) {
            XLog.e(throwable)
            throwable.printStackTrace()
        }

        // This runs even after a failure above. It reports false when initialization was skipped
        // or threw before the cancel check returned.
        actionDidCancelAllJobs.invoke(shouldCancelAllWork)
    }

    /**
     * On API 21 and above uses [JobSchedulerUtil.cancelAllPendingJobsOnceOnlyIfOverMax]
     *
     * @return true if the jobs were cancelled
     */
    @Synchronized
    fun handleJobSchedulerStuffIfNeeded(context: Context) : Boolean {
        initContextProviderIfNeeded(context)

        // JobScheduler exists only from API 21, so older devices always report that nothing was
        // cancelled.
        if (AndroidApiHelper.isApiLevel21AndAbove()) {

            return JobSchedulerUtil(context).cancelAllPendingJobsOnceOnlyIfOverMax()

        }

        return false
    }

    /**
     * If [shouldCancelAllValleLinAndIncomingWork] true, then call [WorkManagerUtils.cancelAllValleLinWork]
     */
    @Synchronized
    fun cancelAllValleLinWorkIfNeeded(
            context: Context,
            sharedPrefsHolder: SharedPrefsHolder = SharedPrefsHolder(context),
            shouldCancelAllValleLinAndIncomingWork: Boolean
    ) {

        initContextProviderIfNeeded(context)

        if (shouldCancelAllValleLinAndIncomingWork) {
            // Cancellation waits at most 10 seconds, and INIT's name is passed along with the
            // shared preferences.
            WorkManagerUtils.cancelAllValleLinWork(
                    context, sharedPrefsHolder, InitWorkEvent.INIT.name,
                    timeout = Duration(10L, TimeUnit.SECONDS)
            )
        }
    }

    fun handleWorkManagerActionSafely(
            action: () -> Unit
    ) : Boolean {

        return try {
            action()
            XLog.i("Successfully ran action.")
            true
        } catch (exception: Throwable) {

            // The JobScheduler limit is detected by text, not by exception type. printStackTrace
            // also writes every "Caused by" section, so a match inside a wrapped cause still
            // counts. Any other throwable is only logged, and false is returned.
            if (getStackTraceString(exception).contains(ERROR_MESSAGE_OVER_100_JOBS)) {
                XLog.w(exception)
                try {
                    // This hands the exception to another thread and returns at once. The catch
                    // below covers only a failure to schedule that work, not the logging itself.
                    storeExceptionOnCrash(exception)

                } catch (throwable: Throwable) {
                    XLog.e(throwable)
                }
            }
            XLog.i("Exception occurred when running action $exception")
            false
        }
    }

    /**
     * @param throwable error associated with this crash
     * @param actionAfterFinished triggered after the exception is handled
     */
    fun storeExceptionOnCrash(
        throwable: Throwable,
        actionAfterFinished: () -> Unit = {}
    ) {
        // Logging and actionAfterFinished run in that order on the ThreadUtils thread, never on
        // the caller's thread.
        ThreadUtils.execute {
            XLog.e(throwable)
            actionAfterFinished()
        }
    }

    fun getStackTraceString(throwable: Throwable): String {
        // 256 is only the starting capacity; the buffer grows to fit long traces.
        val stringWriter = StringWriter(256)
        val printWriter = PrintWriter(stringWriter, false)
        throwable.printStackTrace(printWriter)
        printWriter.flush()
        return stringWriter.toString()
    }

    /**
     * @param context application Context
     * @return true if [WorkManagerUtils.workManagerIsNotInitialized], [isWorkManagerContentProviderMissing],
     * and the meta-data key `overrideWorkManagerInit` does not exist
     */
    fun shouldInitializeWorkManager(context: Context): Boolean {
        initContextProviderIfNeeded(context)

        // All three conditions must hold: WorkManager not yet initialized, the provider missing or
        // disabled, and no overrideWorkManagerInit meta-data.
        return with(context) {

            // ensure that WorkManager is not already initialized
            if (WorkManagerUtils.workManagerIsNotInitialized()

                    // make sure that the ContentProvider is missing or not enabled
                    && isWorkManagerContentProviderMissing(context)

                    // make sure that meta-data tag to override work manager initialization
                    // does not exist
                    && metaDataKeyDoesNotExist("overrideWorkManagerInit")
            ) {
                true

            } else {
                false
            }
        }
    }

    /**
     * @param context application Context
     * @return true if ContentProvider present and enabled
     */
    fun isWorkManagerContentProviderPresentAndEnabled(context: Context) : Boolean {
        return try {
            // A NameNotFoundException, thrown when the provider is not declared for this package,
            // counts as absent.
            getWorkManagerInitializerProviderInfo(context).enabled
        } catch (throwable: Throwable) {
            false
        }
    }

    /**
     * @param context application Context
     * @return negation of [isWorkManagerContentProviderPresentAndEnabled]
     */
    fun isWorkManagerContentProviderMissing(context: Context) =
            !isWorkManagerContentProviderPresentAndEnabled(context)

    /**
     * @param context application Context
     * @param manifestDoesNotContainApiKey when true, logs [apiKeyMissingMetaDataFeedback]
     * @param manifestErrorsForWorkManagerMetaData when true, logs [WORK_MANAGER_METADATA_FEEDBACK]
     * @param logMessageAction receives the messages
     */
    fun provideMetaDataFeedbackThroughLog(
        context: Context,
        manifestDoesNotContainApiKey: Boolean? =
            ApiHelper.provideApiKey(context).isEmpty(),
        manifestErrorsForWorkManagerMetaData: Boolean? =
            context.metaDataKeyDoesNotExist("overrideWorkManagerInit")
                    && isWorkManagerContentProviderMissing(context),
        logMessageAction: (msg : String) -> Unit = {}
    ) {

        initContextProviderIfNeeded(context)

        // The flags are nullable so a caller can pass null to suppress a message; only true logs
        // it. The defaults are evaluated only when the caller omits them.
        if (manifestDoesNotContainApiKey == true) {
            logMessageAction(apiKeyMissingMetaDataFeedback)
        }
        if (manifestErrorsForWorkManagerMetaData == true) {
            logMessageAction(WORK_MANAGER_METADATA_FEEDBACK)
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getWorkManagerInitializerProviderInfo(context: Context): ProviderInfo {
        return getProviderInfo(context, ANDROIDX_WORK_CONTENT_PROVIDER_COMPONENT_NAME)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getProviderInfo(context: Context, className: String): ProviderInfo {
        return context.packageManager.getProviderInfo(
                ComponentName(context, className), 0
        )
    }

    /**
     * This must stay declared above apiKeyMissingMetaDataFeedback. Object properties initialize in
     * declaration order, and that string template reads this value when it is built.
     */
    private val EXAMPLE_MANIFEST_API_KEY = """<meta-data android:name="io.vallelin.ApiKey" android:value="YOUR_API_KEY_HERE" />"""

    val apiKeyMissingMetaDataFeedback =
            "You need specify an apiKey in your manifest. e.g. $EXAMPLE_MANIFEST_API_KEY"

    /**
     * Placeholder check for a [ListenableFuture]; currently always returns null
     */
    fun checkForListenableFuture(): ListenableFuture<String>? {
        return null
    }

    /**
     * Try to re-initialize if [permissions] and [grantResults] are not empty and a location
     * permission ([Manifest.permission.ACCESS_FINE_LOCATION] or
     * [Manifest.permission.ACCESS_COARSE_LOCATION]) is granted
     *
     * @param permissions param from [ActivityCompat.OnRequestPermissionsResultCallback.onRequestPermissionsResult]
     * @param grantResults param from [ActivityCompat.OnRequestPermissionsResultCallback.onRequestPermissionsResult]
     */
    fun onRequestPermissionsResult(
        context: Context,
        permissions: Array<out String>,
        grantResults: IntArray,
        initCallback: ResultCallback<InitializationResult>,
        shouldCancelAllValleLinAndIncomingWork: Boolean = false,
        androidValleLinHelper: AndroidValleLinHelper = AndroidValleLinHelper(context, SharedPrefsHolder(context))
    ): List<Job> {
        initContextProviderIfNeeded(context)

        // The list stays empty unless a location permission was granted.
        val jobs: MutableList<Job> = mutableListOf()

        // Android passes empty arrays when the permission request is interrupted. Nothing is
        // initialized then, and an empty list is returned.
        if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {

            // At most one initialize per call. For example, permissions [CAMERA,
            // ACCESS_COARSE_LOCATION] with grantResults [GRANTED, GRANTED] initializes once, at
            // index 1, and stops. Grant results past the end of permissions are ignored.
            for ((index, grantResult) in grantResults.withIndex()) {

                if (index >= permissions.size) {
                    break

                } else {

                    // This is also true for coarse location, so either location permission
                    // triggers initialization.
                    val hasFineLocationPermission =
                            permissions[index] == Manifest.permission.ACCESS_FINE_LOCATION
                                    || permissions[index] == Manifest.permission.ACCESS_COARSE_LOCATION

                    if (hasFineLocationPermission && grantResult == PackageManager.PERMISSION_GRANTED) {
                        jobs += initialize(
                            context = context,
                            initCallback = initCallback,
                            shouldCancelAllValleLinAndIncomingWork = shouldCancelAllValleLinAndIncomingWork,
                            androidValleLinHelper = androidValleLinHelper
                        )
                        break
                    }
                }
            }
        }
        return jobs
    }

    /**
     * The holder's contract is read on every access, so a reinitialize, such as the one in Debug,
     * takes effect on the next consent call.
     */
    override val coroutines: ConsentContract
        get() = androidValleLinConsentContract.coroutines
    override fun getCurrentJurisdictionInfo(resultCallback: ResultCallback<CurrentJurisdictionInfoResult>) =
        androidValleLinConsentContract.getCurrentJurisdictionInfo(resultCallback)
    override fun getRecommendedUiInfo(resultCallback: ResultCallback<RecommendedUiInfoResult>) =
        androidValleLinConsentContract.getRecommendedUiInfo(resultCallback)
    override fun getUserConsentStatuses(resultCallback: ResultCallback<ConsentStatusesResult>) =
        androidValleLinConsentContract.getUserConsentStatuses(resultCallback)
    override fun needsUserConsent(uiMetadataList: List<UiMetadataContract>, resultCallback: ResultCallback<NeedsConsentResult>) =
        androidValleLinConsentContract.needsUserConsent(uiMetadataList, resultCallback)
    override fun submitConsent(
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType,
        resultCallback: ResultCallback<SubmitConsentResult>
    ) = androidValleLinConsentContract.submitConsent(shownUiMetadataList, consentType, resultCallback)

    fun getCurrentJurisdictionInfo(
        context: Context,
        resultCallback: ResultCallback<CurrentJurisdictionInfoResult>
    ) {
        initContextProviderIfNeeded(context)
        getCurrentJurisdictionInfo(resultCallback)
    }

    fun getRecommendedUiInfo(
        context: Context,
        resultCallback: ResultCallback<RecommendedUiInfoResult>
    ) {
        initContextProviderIfNeeded(context)
        getRecommendedUiInfo(resultCallback)
    }

    fun getUserConsentStatuses(
        context: Context,
        resultCallback: ResultCallback<ConsentStatusesResult>
    ) {
        initContextProviderIfNeeded(context)
        getUserConsentStatuses(resultCallback)
    }

    fun needsUserConsent(
        context: Context,
        uiMetadataList: List<UiMetadataContract>,
        resultCallback: ResultCallback<NeedsConsentResult>
    ) {
        initContextProviderIfNeeded(context)
        needsUserConsent(uiMetadataList, resultCallback)
    }

    fun submitConsent(
        context: Context,
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType,
        resultCallback: ResultCallback<SubmitConsentResult>
    ) {
        initContextProviderIfNeeded(context)
        submitConsent(shownUiMetadataList, consentType, resultCallback)
    }

    suspend fun getCurrentJurisdictionInfo(context: Context): CurrentJurisdictionInfoResult {
        initContextProviderIfNeeded(context)
        return getCurrentJurisdictionInfo()
    }

    suspend fun getRecommendedUiInfo(context: Context): RecommendedUiInfoResult {
        initContextProviderIfNeeded(context)
        return getRecommendedUiInfo()
    }

    suspend fun getUserConsentStatuses(context: Context): ConsentStatusesResult {
        initContextProviderIfNeeded(context)
        return getUserConsentStatuses()
    }

    suspend fun needsUserConsent(
        context: Context,
        uiMetadataList: List<UiMetadataContract>
    ): NeedsConsentResult {
        initContextProviderIfNeeded(context)
        return needsUserConsent(uiMetadataList)
    }

    suspend fun submitConsent(
        context: Context,
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType
    ): SubmitConsentResult {
        initContextProviderIfNeeded(context)
        return submitConsent(shownUiMetadataList, consentType)
    }

    override suspend fun getCurrentJurisdictionInfo(): CurrentJurisdictionInfoResult =
        coroutines.getCurrentJurisdictionInfo()

    override suspend fun getRecommendedUiInfo(): RecommendedUiInfoResult =
        coroutines.getRecommendedUiInfo()

    override suspend fun getUserConsentStatuses(): ConsentStatusesResult =
        coroutines.getUserConsentStatuses()

    override suspend fun needsUserConsent(uiMetadataList: List<UiMetadataContract>): NeedsConsentResult =
        coroutines.needsUserConsent(uiMetadataList)

    override suspend fun submitConsent(
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType
    ): SubmitConsentResult = coroutines.submitConsent(shownUiMetadataList, consentType)

    val fallbackConsentContract
            by lazy { ConsentContractFallback() }

    // used when consent cannot be initialized; every call answers with an error result
    class ConsentContractFallback: ConsentContract {
        override suspend fun getCurrentJurisdictionInfo() =
            CurrentJurisdictionInfoResult(
                null, null, null,
                SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
                Throwable(fallbackErrorMessageWithDeviceDetails)
            )
        override suspend fun getRecommendedUiInfo() =
            RecommendedUiInfoResult(
                null, null, null, null,
                error = Throwable(fallbackErrorMessageWithDeviceDetails),
                message = SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR
            )
        override suspend fun getUserConsentStatuses() =
            ConsentStatusesResult(
                null, null,
                Throwable(fallbackErrorMessageWithDeviceDetails),
                SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR
            )
        override suspend fun needsUserConsent(uiMetadataList: List<UiMetadataContract>) =
            NeedsConsentResult(
                true,
                null, null, null,
                SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
                Throwable(fallbackErrorMessageWithDeviceDetails)
            )
        override suspend fun submitConsent(
            shownUiMetadataList: List<UiMetadataContract>,
            consentType: ConsentType
        ) = SubmitConsentResult(
            null, null,
            emptyList(),
            emptyList(),
            SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
            Throwable(fallbackErrorMessageWithDeviceDetails)
        )
    }

    /**
     * ComponentName pairs this class name with the app's own package, so only a provider merged
     * into the app is found.
     */
    @VisibleForTesting
    val ANDROIDX_WORK_CONTENT_PROVIDER_COMPONENT_NAME : String by lazy {
        "androidx.work.impl.WorkManagerInitializer"
    }

    /**
     * Device fields are read once, when the object initializes. They are used only inside function
     * bodies, which run after that.
     */
    private val fallbackErrorMessageWithDeviceDetails =
        "There was an error ${Build.DEVICE} ${Build.MANUFACTURER} ${Build.MODEL} ${Build.VERSION.RELEASE}"

    /**
     * [DebugContract] used for testing consent
     *
     * @see [fakeConsentLocationWithCoordinates]
     */
    object Debug : DebugContract {
        /**
         * For testing purposes: fakes the current location used for consent.
         *
         * @param debugCoordinates for fake location
         * @param resultCallback [DebugResult]
         */
        override fun fakeConsentLocationWithCoordinates(
            context: Context,
            debugCoordinates: DebugCoordinates,
            resultCallback: ResultCallback<DebugResult>
        ): AndroidValleLin {
            runCatching {
                initContextProviderIfNeeded(context)
                // With no consent service, consentNetworkService is null, the holder gets
                // fallbackConsentContract, and the callback below reports a failure.
                val consentNetworkService = EntityFinder.getConsentService()?.let {
                    val networkSettings = it.networkSettings
                    // Only providersContract is replaced in the copied settings. It wraps the
                    // existing one with the fake coordinates, and the geocoder address comes from
                    // the same debug coordinates.
                    it.reinitialize(
                        networkSettings.copy(
                            providersContract = DebugProvidersContract(
                                debugCoordinates.toCoordinatePair(),
                                networkSettings.providersContract
                            )
                        ),
                        false,
                        debugCoordinates.toGeocoderAddress()
                    )
                }
                androidValleLinConsentHolder.reinitialize(
                    consentNetworkService?.consentHelper ?: fallbackConsentContract
                )
                checkNotNull(consentNetworkService) { "No consent service to set $debugCoordinates for." }
            }.onSuccess {
                resultCallback.onResult(DebugResult("Successfully set $debugCoordinates as current location for consent."))
            }.onFailure { throwable ->
                throwIfDebug(throwable)
                resultCallback.onResult(DebugResult(
                    SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
                    throwable
                ))
            }
            // AndroidValleLin is returned whether faking succeeded or failed, so calls can be
            // chained; the outcome arrives only through resultCallback.
            return AndroidValleLin
        }
    }
}
