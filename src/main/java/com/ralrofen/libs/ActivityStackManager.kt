/*
 * Tracks created activities in a list through the Application lifecycle callbacks, adding on
 * create and removing on destroy, so clearTask can finish them. Only activities created after the
 * instance is registered are seen.
 */
package com.ralrofen.libs

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the live activities in start order; fed by the Application's lifecycle callbacks.
 */
class ActivityStackManager private constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * Holds each activity from onActivityCreated to onActivityDestroyed.
     */
    private val activities = mutableListOf<Activity>()

    /** Finishes every activity except [keep]. */
    fun clearTask(keep: Activity? = null) {
        // filter makes a copy, so removals by onActivityDestroyed cannot change the list being
        // walked; with keep null every tracked activity is finished.
        activities.filter { it !== keep }.forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Only create and destroy change the list.
     */
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityStackManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
