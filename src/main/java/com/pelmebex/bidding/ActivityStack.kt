/*
 * Keeps a process-wide ordered list of activities without duplicates, with the most recently added
 * one at the end; callers add and remove entries themselves.
 */
package com.pelmebex.bidding

import android.app.Activity

import java.util.LinkedList

object ActivityStack {

    val activities = LinkedList<Activity>()

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun addActivity(activity: Activity) {
        if (activities.contains(activity)) {
            if (activities.last != activity) {
                activities.remove(activity)
                activities.add(activity)
            }
        } else {
            activities.add(activity)
        }
    }

}
