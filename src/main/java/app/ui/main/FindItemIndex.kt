package app.ui.main

import menu.PageEntry

/**
 * With names "home" and "search", query "search/42" gives 1 and "x" gives -1.
 */
internal class FindItemIndex(
    private val items: List<PageEntry>,
    private val query: String,
) : () -> Int {
    // Index of the first item whose name prefixes the query; only the first five items count.
    override fun invoke(): Int = items.map { it.name }.indexOfFirst { query.startsWith(it) }
        .takeIf { it <= 4 } ?: -1
}
