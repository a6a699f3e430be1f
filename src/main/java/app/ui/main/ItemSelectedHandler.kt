/*
 * Submits the selected entry's name to the callback, with the flag always set to true.
 */
package app.ui.main

import menu.PageEntry

internal class ItemSelectedHandler(
    private val onSubmit: (String, Boolean) -> Unit,
) : (PageEntry) -> Unit {
    override fun invoke(item: PageEntry) = onSubmit(item.name, true)
}
