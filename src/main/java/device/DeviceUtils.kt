/*
 * Tells whether the app runs as a debuggable build by testing FLAG_DEBUGGABLE.
 */
package device

import android.content.Context
import android.content.pm.ApplicationInfo

object DeviceUtils {
    fun isDebuggable(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
