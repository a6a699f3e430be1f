/*
 * Wraps the chosen ISP type in an IspTypeSelected event and passes it to the event handler.
 */
package app.ui.main

import tv.accedo.elevate.app.AppEvent
import tv.accedo.elevate.domain.model.isp.ISPType

internal class IspTypeSelectedHandler(
    private val onSelected: (AppEvent) -> Unit,
) : (ISPType) -> Unit {
    override fun invoke(type: ISPType) {
        onSelected.invoke(AppEvent.IspTypeSelected(type))
    }
}
