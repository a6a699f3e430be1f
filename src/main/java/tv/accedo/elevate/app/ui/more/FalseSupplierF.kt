package tv.accedo.elevate.app.ui.more

import kotlin.jvm.internal.g0_2

class FalseSupplierF : () -> Any? {
    /**
     * Takes no input; every call hands false to g0_2.M and returns that.
     */
    override fun invoke(): Any? = g0_2.M(false)
}
