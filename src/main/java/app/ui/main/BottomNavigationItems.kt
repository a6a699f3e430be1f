/*
 * Builds the content of a bottom navigation row, with one item per page entry in list order, and
 * lets the caller's predicate decide which item is selected.
 */
package app.ui.main

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.BottomNavigationItem
import androidx.compose.runtime.Composable
import emphasis.unselectedAlpha
import menu.PageEntry
import navigation.AppNavigator
import theme.LocalAppColors

internal fun BottomNavigationItems(
    items: List<PageEntry>,
    predicate: (PageEntry) -> Boolean,
    navigator: AppNavigator,
    context: Context,
): @Composable RowScope.() -> Unit = {
    run {
        val scope = this
        val innerItems = items
        // Each entry is checked on its own, so more than one item, or none, can show as selected.
        // Each click action also gets the full item list.
        innerItems.forEach { entity ->
            val selected = predicate(entity)
            // The selected and unselected colours both come from the theme's content colour. The
            // unselected one only lowers its alpha, and both are read during composition.
            scope.BottomNavigationItem(
                selected = selected,
                onClick = MenuItemClickAction(navigator, entity, innerItems),
                icon = { MenuIconComposable(context, entity)() },
                label = TemplateLabelContent(entity),
                selectedContentColor = LocalAppColors.current.contentColor,
                unselectedContentColor = LocalAppColors.current.contentColor.copy(alpha = unselectedAlpha()),
            )
        }
    }
}
