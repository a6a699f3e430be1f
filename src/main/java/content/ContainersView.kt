/*
 * Draws a page as a vertical list of rows and pages them in. Every interaction goes back through
 * callbacks, and the composable keeps no state of its own, so the caller owns the container list
 * and grows it when onNextPage fires.
 */
package content

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import lists.AssetCard
import localization.localizedStringResource
import theme.AppTheme
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.cms.Container
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.app1001.android.R

/**
 * A page's rows: each container's title with a "See all" link and its items in a row. Showing the
 * last row asks for the next page of rows. query: the search term the rows were built for.
 */
@Composable
fun ContainersView(
    containers: List<Container>,
    onItemClick: (Asset) -> Unit,
    onViewAllClick: (Container) -> Unit,
    onFocusChange: (Asset) -> Unit,
    query: String,
    onNextPage: () -> Unit,
    userType: PackageType,
) {
    LazyColumn {
        // The effect is keyed on the list size, so it fires once per page. With 10 rows, composing
        // row 9 calls onNextPage; once the next page makes 20 rows, row 19 calls it again. A page
        // that adds no rows leaves the key unchanged.
        itemsIndexed(containers) { index, container ->
            if (index == containers.lastIndex) LaunchedEffect(containers.size) { onNextPage() }
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title all the width the button leaves, which keeps "See
                // all" at the end of the row.
                Text(container.title, style = MaterialTheme.typography.h6, color = AppTheme.colors.onBackground, modifier = Modifier.weight(1f))
                TextButton(onClick = { onViewAllClick(container) }) { Text(localizedStringResource(R.string.seeAll)) }
            }
            LazyRow {
                // Cards report focus only when they gain it, so moving focus with a remote or
                // keyboard updates the caller's current asset once per card.
                itemsIndexed(container.items) { _, asset ->
                    AssetCard(
                        asset,
                        container.template.itemType,
                        userType,
                        onClick = { onItemClick(asset) },
                        modifier = Modifier.onFocusChanged { if (it.isFocused) onFocusChange(asset) },
                    )
                }
            }
        }
    }
}
