package io.vallelin.locs.initialize.lifecycle

import android.content.ContentProvider
import androidx.lifecycle.g
import androidx.lifecycle.j
import androidx.lifecycle.k
import androidx.lifecycle.s
import androidx.lifecycle.t
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.persistence.db.entity.EventEntity
import kotlinx.coroutines.aj
import kotlinx.coroutines.ay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.HashMap

object LifecycleHelper : j {

    @JvmStatic
    val map: MutableMap<LifecycleListener, LifecycleListener> by lazy { HashMap<LifecycleListener,
            LifecycleListener>() }

    @Volatile
    @JvmStatic
    var inForeground = false
    private val ioScope = aj.a(ay.c())

    // Observes the process lifecycle as soon as the object is loaded.
    init {
        val lifecycleOwner: k = t.a()
        lifecycleOwner.getLifecycle().a(this)
    }

    @Synchronized
    fun inForeground(): Boolean {
        return inForeground
    }

    @Synchronized
    private fun enteredMemory() {
        // The insert and callbacks run later in ioScope; @Synchronized covers only the launch, not
        // the work.
        ioScope.launch {
            val eventEntity = EventEntity(name = "entered_memory")
            EntityFinder.appDatabase.eventDao()
                .insert(eventEntity)
            // Listeners run only after the insert; if the insert throws, none are called.
            map.values.forEach {
                it.onCreated()
            }
        }
    }

    @Synchronized
    private fun setInForeground() {
        ioScope.launch {
            // Set inside the coroutine, so inForeground() can still return the old value just
            // after ON_START.
            inForeground = true
            val eventEntity = EventEntity(name = "entered_foreground")
            EntityFinder.appDatabase.eventDao()
                .insert(eventEntity)
            map.values.forEach {
                it.onEnteredForeground()
            }
        }
    }

    @Synchronized
    private fun setInBackground() {
        ioScope.launch {
            // Set inside the coroutine, so inForeground() can still return true just after
            // ON_STOP.
            inForeground = false
            val eventEntity = EventEntity(name = "entered_background")
            EntityFinder.appDatabase.eventDao()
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
     * The provider is unused; calling this only loads the object, like init().
     */
    fun init(contentProvider: ContentProvider) {
    }

    @s(a = g.a_2.ON_CREATE)
    fun onCreated() {
        enteredMemory()
    }

    /**
     * ON_START marks the foreground and ON_STOP marks the background.
     */
    @s(a = g.a_2.ON_START)
    fun onEnterForeground() {
        setInForeground()
    }

    @s(a = g.a_2.ON_STOP)
    fun onEnterBackground() {
        setInBackground()
    }

}
