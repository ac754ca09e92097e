/*
 * Tracks registered activities in one shared list so that all of them can be finished together.
 */
package com.garravio.base.utils

import android.app.Activity

object ActivityStack {
    private val mActivityStack = mutableListOf<Activity>()

    fun addActivity(act: Activity) {
        mActivityStack.add(act)
    }

    fun removeActivity(act: Activity) {
        mActivityStack.remove(act)
    }

    fun finishAllActivity() {
        for (activity in mActivityStack) {
            activity.finish()
        }
        // The list is emptied after the loop rather than inside it, so it is not modified while
        // being iterated.
        mActivityStack.clear()
    }
}
