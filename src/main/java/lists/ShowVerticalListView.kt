/*
 * Lays out assets as an adaptive grid with an optional full-width title, paging the same way as
 * the container rows.
 */
package lists

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppTheme
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.cms.Container
import tv.accedo.elevate.domain.model.subscription.PackageType

/**
 * A titled grid of assets in pageData's item type. A tap calls onViewAllClick with the asset;
 * showing the last item asks for the next page.
 */
@Composable
fun ShowVerticalListView(
    dataTitle: String,
    pageData: Container.Template,
    onViewAllClick: (Asset) -> Unit,
    items: List<Asset>,
    onNextPage: () -> Unit,
    userType: PackageType,
) {
    // The minimum cell is the card width plus its 4 dp padding on both sides: 160 + 8 = 168 dp for
    // Wide, and 110 + 8 = 118 dp otherwise.
    LazyVerticalGrid(columns = GridCells.Adaptive(if (pageData.itemType == Container.ItemType.Wide) 168.dp else 118.dp)) {
        // An empty title adds no header. When present, the header spans every column through
        // maxLineSpan.
        if (dataTitle.isNotEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text(dataTitle, style = MaterialTheme.typography.h6, color = AppTheme.colors.onBackground, modifier = Modifier.padding(8.dp))
            }
        }
        // index counts assets only, not the header. Because the effect is keyed on items.size, the
        // request repeats only after the list grows.
        itemsIndexed(items) { index, asset ->
            if (index == items.lastIndex) LaunchedEffect(items.size) { onNextPage() }
            AssetCard(asset, pageData.itemType, userType, onClick = { onViewAllClick(asset) })
        }
    }
}
