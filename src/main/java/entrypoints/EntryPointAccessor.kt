package entrypoints

import android.app.Activity

/** An activity's entry points into the app's object graph: the application provides them. */
object EntryPointAccessor {
    fun <T> fromActivity(entryPoint: Class<T>, activity: Activity): T = entryPoint.cast(activity.application)
}
