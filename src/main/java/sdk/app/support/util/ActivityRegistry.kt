/*
 * Keeps activities by name so one can be finished later; finishing leaves the name mapped to null
 * instead of removing it.
 */
package sdk.app.support.util

import android.app.Activity

object ActivityRegistry {
    var activities: HashMap<String?, Activity?> = HashMap<String?, Activity?>()
    fun register(activity: Activity, activityName: String) {
        activities.put(activityName, activity)
    }

    fun finish(activityName: String) {
        var removedActivity = activities.get(activityName)
        removedActivity?.finish()
        activities.put(activityName, null)
    }
}
