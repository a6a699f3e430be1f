/*
 * A Boolean callback that ignores every value it receives.
 */
package tv.accedo.elevate.app.ui.more

class BooleanIgnoreCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}
