package tv.accedo.elevate.feature.search

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import androidx.compose.foundation.layout.RowScope

/**
 * Search icon button that runs the given action on each click; changed is not read here.
 */
class SearchBarContent(private val onClickAction: () -> Unit, changed: Int) {
  @Composable
  operator fun invoke(scope: RowScope) {
    // The click handler is remembered for as long as the action stays the same
    val onClick = remember(onClickAction) { ActionInvoker(onClickAction) }
    IconButton(onClick = onClick) {
      // A null description gives the icon no spoken label of its own.
      Icon(imageVector = Icons.Filled.Search, contentDescription = null)
    }
  }
}
