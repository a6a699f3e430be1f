/*
 * Supplies the package entries that come after the first five, read from State on every call.
 */
package app.ui.main

import androidx.compose.runtime.State
import menu.PageEntry

internal class PackageListProvider(
    val packages: State<List<PageEntry>>
) : () -> List<PageEntry> {
    override fun invoke(): List<PageEntry> {
        // The list needs at least five entries. With seven entries this returns the last two, as a
        // view backed by the list.
        return packages.value.subList(5, packages.value.size)
    }
}
