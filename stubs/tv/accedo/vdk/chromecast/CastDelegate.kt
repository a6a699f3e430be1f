// Stand-in for the maker's Cast library: no Cast device can be reached here, so no session ever connects.
package tv.accedo.vdk.chromecast

import android.content.Context
import android.content.Intent
import cast.CastState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CastDelegate(private val context: Context) {
    private val state = MutableStateFlow(CastState())

    /** The state of the Cast session: not connected, with nothing playing, as no device is found. */
    val castState: StateFlow<CastState> = state.asStateFlow()

    /** Opens the expanded controls of the current session. */
    fun expandedControlsIntent(): Intent = Intent(ACTION_EXPANDED_CONTROLS).setPackage(context.packageName)

    companion object {
        const val ACTION_EXPANDED_CONTROLS = "tv.accedo.vdk.chromecast.EXPANDED_CONTROLS"
    }
}
