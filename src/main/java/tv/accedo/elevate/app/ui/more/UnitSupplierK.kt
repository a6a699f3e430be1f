/*
 * A no-argument callback that does nothing when it is invoked.
 */
package tv.accedo.elevate.app.ui.more

class UnitSupplierK : () -> Unit {
    override fun invoke(): Unit {}
}
