/*
 * Manages tracking events by tying together a tracking database, a networking object and a tracker
 * manager that all share the same settings. Building an instance runs init, which starts a fresh
 * tracker manager only when the settings are enabled; reinitialize stops the current trackers
 * before doing the same with new settings. Events are written to the database and can be sent over
 * the network, with optional deletion once a send succeeds. The companion keeps one process-wide
 * instance, read under a coroutine mutex and created under a monitor lock.
 */
package io.vallelin.tracking.events

import android.content.Context
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.events.contracts.EventNetworkingContract
import io.vallelin.tracking.events.contracts.EventServiceContract
import io.vallelin.tracking.events.contracts.EventServiceSettingsContract
import io.vallelin.tracking.events.trackers.TrackerManager
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.android.singleton.SingletonCompanionContract
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EventService internal constructor(
    context: Context,
    override val appContext: Context = context.applicationContext,
    override val trackingDatabase: TrackingDatabase = TrackingDatabase.getInstance(context),
    override var eventServiceSettings: EventServiceSettingsContract,
    override val eventNetworkingContract: EventNetworkingContract = EventNetworking(
        appContext = appContext,
        trackingDatabase = trackingDatabase,
        eventServiceSettings = eventServiceSettings
    ),
    override var trackerManager: TrackerManager = TrackerManager(
        appContext = appContext,
        eventServiceSettings = eventServiceSettings,
        trackingDatabase = trackingDatabase
    )
): EventServiceContract {

    /**
     * Runs at construction, so when the settings are enabled the default trackerManager built
     * above is replaced by a new, started one.
     */
    init {
        init(eventServiceSettings)
    }

    @Synchronized override fun reinitialize(
        eventServiceSettingsContract: EventServiceSettingsContract
    ): EventServiceContract {
        eventServiceSettings = eventServiceSettingsContract
        // Stops the old trackers before init replaces the manager; when the new settings are
        // disabled no manager is created, and the stopped one stays in place.
        trackerManager.stopTrackers()
        return init(eventServiceSettings)
    }

    @Synchronized override fun init(
        eventServiceSettingsContract: EventServiceSettingsContract
    ): EventService {
        eventServiceSettings = eventServiceSettingsContract

        if (eventServiceSettings.enabled) {
            trackerManager = TrackerManager(
                appContext = appContext,
                eventServiceSettings = eventServiceSettings,
                trackingDatabase = trackingDatabase
            ).also {
                it.startTrackers()
            }
        }

        return this
    }

    @Synchronized override fun insertEventEntities(
        context: Context,
        vararg eventEntity: SimpleEventEntity
    ) {
        // Opens the database from the passed context rather than the trackingDatabase field; with
        // no entities, an empty list is passed on.
        TrackingDatabase.getInstance(context).simpleEventDao()
            .insertOrReplace(eventEntity.asList())
    }

    @Synchronized override fun sendSimpleEventEntities(
        simpleEventEntities: List<SimpleEventEntity>,
        deleteAfterSuccessfulSend: Boolean
    ) {
        eventNetworkingContract.sendEventsOverNetwork(

            simpleEventEntities = simpleEventEntities,

            successCallback = {
                if (deleteAfterSuccessfulSend) {
                    // A failed delete is only logged, so the success callback never throws, and
                    // the sent events stay stored.
                    runCatching {
                        trackingDatabase.simpleEventDao().deleteEvents(it)
                    }.onFailure {
                        XLog.d(it)
                    }
                }
            },

            failureCallback = {
                XLog.d(it)
            }
        )
    }

    companion object : SingletonCompanionContract<EventServiceContract, EventServiceSettings> {

        /**
         * Volatile makes a write from setINSTANCE visible to any thread that reads it later.
         */
        @Volatile private var instance: EventService? = null
        private val mutex = Mutex()

        // Reads the singleton while holding the mutex, blocking the calling thread.
        override val INSTANCE: EventService?
            get() = runBlocking { mutex.withLock { instance } }

        /**
         * Writes without taking the mutex and overwrites any existing instance.
         */
        fun setINSTANCE(instance: EventService) {
            Companion.instance = instance
        }

        /**
         * Throws IllegalStateException until initialize or setINSTANCE has stored an instance.
         */
        @Synchronized @Throws(IllegalStateException::class) override fun get(): EventService =
            checkNotNull(INSTANCE) { "You must first initialize this service." }

        @Synchronized override fun getOrNull(): EventService? = INSTANCE

        @Synchronized override fun isInitialized(): Boolean = INSTANCE != null
        @Synchronized override fun isNotInitialized(): Boolean = !isInitialized()

        /**
         * Returns an existing instance unchanged, so a later call with a different config ignores
         * that config; the class lock keeps two threads from each building an instance.
         */
        @Synchronized override fun initialize(
            context: Context,
            config: EventServiceSettings
        ): EventService = synchronized(EventService::class.java) {
                INSTANCE ?: EventService(context, eventServiceSettings = config).also {
                    setINSTANCE(instance = it)
                }
            }

        /**
         * Any existing instance is returned as is, and initialize checks again under its locks.
         */
        @Synchronized override fun initializeIfNeeded(
            context: Context,
            config: EventServiceSettings
        ): EventService = getOrNull() ?: initialize(context = context, config = config)
    }
}
