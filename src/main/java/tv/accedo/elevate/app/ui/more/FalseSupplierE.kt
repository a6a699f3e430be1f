package tv.accedo.elevate.app.ui.more

import androidx.compose.runtime.mutableStateOf

class FalseSupplierE : () -> Any? {
    /**
     * Takes no input; every call returns a new state holding false.
     */
    override fun invoke(): Any? = mutableStateOf(false)
}
