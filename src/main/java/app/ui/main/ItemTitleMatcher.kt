/*
 * Matches an entry when the query starts with its name, so an empty name matches every query.
 */
package app.ui.main

import menu.PageEntry

internal class ItemTitleMatcher(
    private val query: String,
) : (PageEntry) -> Boolean {
    override fun invoke(item: PageEntry) = query.startsWith(item.name)
}
