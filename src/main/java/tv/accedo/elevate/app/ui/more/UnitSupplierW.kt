/*
 * A no-argument callback that does nothing when it is invoked.
 */
package tv.accedo.elevate.app.ui.more

class UnitSupplierW : () -> Unit {
    override fun invoke(): Unit {}
}
