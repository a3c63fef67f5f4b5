package io.vallelin.xlog

import android.content.Context
import android.util.Log
import io.vallelin.utils.logging.XLog
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.LogRepository
import io.vallelin.xlog.dependency.LibraryModule
import io.vallelin.xlog.utils.RxJavaPluginsHelper

/**
 * Main entry point for accessing XLogger library.
 */
class XLogger private constructor(context: Context, configSettings: ConfigSettings) {

    companion object {

        @Volatile
        internal var INSTANCE: XLogger? = null

        internal const val XLOGGER_NOT_INITIALIZED =
            "XLogger has not yet been initialized. Please call XLogger.init" +
                    " before using the library."

        internal const val XLOGGER_ALREADY_INITIALIZED = "XLogger has already been initialized."


        @JvmStatic
        @Synchronized
        fun initialize(context: Context, configSettings: ConfigSettings): XLogger {
            // Throws a plain Throwable on a second call; use initializeIfNeeded or reInitialize
            // instead.
            INSTANCE?.let {
                throw Throwable(XLOGGER_ALREADY_INITIALIZED)
            }
           return XLogger(context, configSettings).also { INSTANCE = it }

        }


        /**
         * Initializes the library unless it has already been initialized.
         */
        @JvmStatic
        @Synchronized
        fun initializeIfNeeded(
            context: Context,
            configSettings: ConfigSettings
        ) {
            // Both methods lock the companion, so the check and the creation cannot interleave
            // with another caller.
            if (isNotInitialized()) {
                initialize(context, configSettings)
            }
        }


        /**
         * This allows access to the XLogger library by returning the XLogger [INSTANCE].
         */
        @JvmStatic
        @Synchronized
        fun get(): XLogger {
            // Throws IllegalStateException with XLOGGER_NOT_INITIALIZED as its message.
            check(INSTANCE != null) {
                XLOGGER_NOT_INITIALIZED
            }
            return INSTANCE!!
        }


        /**
         * Get the current XLogger INSTANCE or null if it was not initialized.
         */
        @JvmStatic
        @Synchronized
        fun getOrNull(): XLogger? = INSTANCE


        /**
         * Determines whether the library has been initialized or not.
         *
         * @return Returns a boolean value -- true if XLogger has been
         * initialized or false if it hasn't.
         */
        @JvmStatic
        @Synchronized
        fun isInitialized(): Boolean {
            return INSTANCE != null
        }


        /**
         * Determines whether the library has not yet been initialized.
         *
         * @return Returns a boolean value -- true if XLogger has not yet
         * been initialized and false if it has.
         */
        @JvmStatic
        @Synchronized
        fun isNotInitialized() = !isInitialized()


        /**
         * Displays logs in Android's log output when [enabled] is true.
         *
         */
        @JvmStatic
        fun println(priority: Int, tag: String = "", message: String = "",
                           enabled: Boolean = false) {
            // Off by default: nothing is written unless enabled is true.
            if (enabled) Log.println(priority, tag, message)
        }


    }



    @Volatile
    var configSettings: ConfigSettings = configSettings
    lateinit var libraryModule: LibraryModule
    @Volatile
    var logRepository: LogRepository? = null
    lateinit var crashManager: CrashManager


    /**
     * Runs after the property initializers above. If it were declared before them, the null
     * default of logRepository would overwrite the value init assigned.
     */
    init {
        init(context, configSettings)
    }
    

    fun init(context: Context, configSettings: ConfigSettings) {
        // INSTANCE points here before libraryModule and crashManager are set. Reading them through
        // it before inject finishes throws UninitializedPropertyAccessException.
        INSTANCE = this

        setupXLogTrees(configSettings)
        inject(context.applicationContext, configSettings)
        RxJavaPluginsHelper.setupRxJavaErrorHandler(configSettings)
    }


    /**
     *
     * @param configSettingsForReinit
     *  An instance of [ConfigSettings] that defines the configuration and behavioral set up
     * details.
     */
    @Synchronized
    fun reInitialize(
        context: Context,
        configSettingsForReinit: ConfigSettings) {

        // Assigned first so the property matches the settings used to rebuild.
        configSettings = configSettingsForReinit
        init(context, configSettings)
    }


    @Synchronized
    fun setupXLogTrees(configSettings: ConfigSettings) {
        // Uprooting first keeps repeated setup from planting duplicate trees.
        XLog.uprootAll()
        XLog.plant(XLogTree())

        // A configured XLogTree is skipped because one is already planted.
        configSettings.debugTree?.takeIf{ it !is XLogTree }
                ?.let { XLog.plant(it) }

    }


    @Synchronized
    fun inject(context: Context, configSettings: ConfigSettings) {

        /**
         * If [LibraryModule] is initialized, then call [LibraryModule.reinitialize] else call
         * [LibraryModule.instance].
         */
        libraryModule =
            LibraryModule.takeIf { it.isInitialized() }?.reinitialize(context, configSettings)
                ?: LibraryModule.instance(context, configSettings)


        logRepository = libraryModule.logRepository
        // Uses the repository just assigned, so this order matters.
        crashManager = CrashManager.ensureInitialization(configSettings, logRepository)
    }

}
