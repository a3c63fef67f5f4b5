/*
 * Keeps one entity per backing service and hands out the objects they supply through typed
 * getters. init stores the entities, sets up XLogger, marks the finder initialized, inserts any
 * pending exception log and then runs the callback. initSafely logs init failures, and
 * initIfNeeded calls it only while initialized is false. The database and network getters need
 * init to have run first, while the others may return null.
 */
package io.vallelin.locs.finder

import android.content.Context
import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.locs.common.utils.XLoggerHelper
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.consent.ConsentNetworkEntity
import io.vallelin.locs.finder.db.DatabaseEntity
import io.vallelin.locs.finder.events.EventServiceEntity
import io.vallelin.locs.finder.movement.MovementServiceEntity
import io.vallelin.locs.finder.network.NetworkEntity
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.utils.JobSchedulerUtil
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.utils.throwIfDebug
import io.vallelin.networkmodule.network.NetworkService
import io.vallelin.persistence.AppDatabase
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.movement.lite.MovementService
import io.vallelin.utils.logging.XLog
import io.vallelin.xlog.XLogger

object EntityFinder {

    /**
     * Set after the logger is ready but before the log insert and the callback, so a failure in
     * those later steps still leaves it true.
     */
    @Volatile
    var initialized = false

    @Volatile
    private lateinit var networkEntity: IEntity

    @Volatile
    private lateinit var databaseEntity: IEntity

    @Volatile
    var consentNetworkEntity: IEntity? = null

    @Volatile
    private var eventServiceEntity: IEntity? = null

    @Volatile
    private var movementServiceEntity: IEntity? = null


    /**
     * Failures from init are logged and handed to throwIfDebug. If init threw before setting
     * initialized, a later initIfNeeded call tries again.
     */
    fun initSafely(context: Context, databaseEntity: DatabaseEntity = DatabaseEntity(context), actionAfterInit: () -> Unit = {}) {
        runCatching { init(context, databaseEntity, actionAfterInit = actionAfterInit) }
            .onFailure {
                XLog.e(it)
                throwIfDebug(it)
            }
    }

    /**
     * Default arguments are evaluated on each call, so the event and movement entities are built
     * only when AndroidValleLinImpl.isEnabled(context) is true. Otherwise their getters return
     * null.
     */
    @Synchronized
    fun init(
        context: Context,
        dbEntity: DatabaseEntity = DatabaseEntity(context),
        netEntity: NetworkEntity = NetworkEntity(context),
        consentEntity: ConsentNetworkEntity? = ConsentNetworkEntity(context),
        eventEntity: EventServiceEntity? = if (AndroidValleLinImpl.isEnabled(context)) EventServiceEntity(context) else null,
        movementEntity: MovementServiceEntity? = if (AndroidValleLinImpl.isEnabled(context)) MovementServiceEntity(context) else null,
        actionAfterInit: () -> Unit = {}
    ): EntityFinder {
        ContextProvider.initIfNeeded(context)
        databaseEntity = dbEntity
        networkEntity = netEntity
        consentNetworkEntity = consentEntity
        eventServiceEntity = eventEntity
        movementServiceEntity = movementEntity
        val xLogger = XLoggerHelper.ensureInitialization(context, MainConfigUtil.provideXLoggerSettings(context))
        initialized = true
        insertExceptionLog(xLogger)
        actionAfterInit()
        return this
    }

    fun insertExceptionLog(xLogger: XLogger) {
        // The pending log is cleared even when logRepository or exceptionDao is null, in which
        // case it is dropped without being stored.
        JobSchedulerUtil.exceptionLogToInsert?.let { xLogger.logRepository?.exceptionDao?.insert(it) }
        JobSchedulerUtil.exceptionLogToInsert = null
    }

    fun initIfNeeded(context: Context) {
        ContextProvider.initIfNeeded(context)
        // Checked again under init's lock, so a second thread that also saw false waits and then
        // skips the finished init.
        if (!initialized) synchronized(this) { if (!initialized) initSafely(context) }
    }

    fun initializeConsentNetworkEntity(consentNetworkEntity: ConsentNetworkEntity) {
        EntityFinder.consentNetworkEntity = consentNetworkEntity
    }

    /**
     * Throws UninitializedPropertyAccessException if init never assigned networkEntity, and
     * ClassCastException if the entity yields another type.
     */
    fun getNetworkService(): NetworkService = networkEntity.get() as NetworkService

    fun getAppDatabase(): AppDatabase = databaseEntity.get() as AppDatabase

    /**
     * Uses a safe cast, so a wrong type yields null here, whereas the event and movement getters
     * would throw.
     */
    fun getConsentService(): ConsentNetworkService? = consentNetworkEntity?.get() as? ConsentNetworkService

    fun getEventServiceOrNull(): EventService? = eventServiceEntity?.get() as EventService?

    fun getMovementServiceOrNull(): MovementService? = movementServiceEntity?.get() as MovementService?
}
