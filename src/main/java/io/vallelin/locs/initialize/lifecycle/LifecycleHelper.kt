/*
 * Tracks whether the app process is in the foreground by observing ProcessLifecycleOwner, which
 * the object registers with as soon as it is loaded. Each process create, start and stop event
 * stores an EventEntity row through EntityFinder's database on an IO coroutine, then notifies
 * every registered LifecycleListener. The foreground flag is set before that coroutine starts, so
 * it is current at once while the insert and callbacks run later.
 */
package io.vallelin.locs.initialize.lifecycle

import android.content.ContentProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.persistence.db.entity.EventEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.ConcurrentHashMap

object LifecycleHelper : LifecycleObserver {

    @JvmStatic
    val map: MutableMap<LifecycleListener, LifecycleListener> by lazy { ConcurrentHashMap<LifecycleListener,
            LifecycleListener>() }

    /**
     * Volatile so the value written by lifecycle callbacks is visible to threads that read the
     * property directly rather than through the synchronized getter.
     */
    @Volatile
    @JvmStatic
    var inForeground = false
    private val ioScope = CoroutineScope(Dispatchers.IO)

    // Observes the process lifecycle as soon as the object is loaded.
    init {
        val lifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @Synchronized
    fun inForeground(): Boolean {
        return inForeground
    }

    @Synchronized
    private fun enteredMemory() {
        // The row is inserted before listeners run, so a listener that queries the events table
        // from its callback already finds this event.
        ioScope.launch {
            val eventEntity = EventEntity(name = "entered_memory")
            EntityFinder.getAppDatabase().eventDao()
                .insert(eventEntity)
            map.values.forEach {
                it.onCreated()
            }
        }
    }

    @Synchronized
    private fun setInForeground() {
        // Set here rather than in the coroutine, so the flag follows the events' order even when
        // ON_START and ON_STOP come quickly.
        inForeground = true
        ioScope.launch {
            val eventEntity = EventEntity(name = "entered_foreground")
            EntityFinder.getAppDatabase().eventDao()
                .insert(eventEntity)
            map.values.forEach {
                it.onEnteredForeground()
            }
        }
    }

    @Synchronized
    private fun setInBackground() {
        inForeground = false
        ioScope.launch {
            val eventEntity = EventEntity(name = "entered_background")
            EntityFinder.getAppDatabase().eventDao()
                .insert(eventEntity)
            map.values.forEach {
                it.onEnteredBackground()
            }
        }
    }

    @Synchronized
    @Throws(InterruptedException::class)
    fun addListener(listener: LifecycleListener) {
        runBlocking {
            map[listener] = listener
        }
    }

    @Synchronized
    @Throws(InterruptedException::class)
    fun removeListener(listener: LifecycleListener) {
        runBlocking {
            map.remove(listener)
        }
    }

    // Touching the object is enough to register the lifecycle observer.
    fun init() {
    }

    /**
     * The content provider argument is not used; calling this only loads the object.
     */
    fun init(contentProvider: ContentProvider) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreated() {
        enteredMemory()
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP shortly
     * after the last one stops, so a rotation does not flip the flag.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        setInForeground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        setInBackground()
    }

}
