package lists

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import image.SBImage
import localization.localizedStringResource
import theme.AppTheme
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.Image
import tv.accedo.elevate.domain.model.cms.Container
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.app1001.android.R

/**
 * One asset: its image in the item type's shape, its title, and a premium mark when the user's
 * package can't play it.
 */
@Composable
internal fun AssetCard(
    asset: Asset,
    itemType: Container.ItemType,
    userType: PackageType,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val wide = itemType == Container.ItemType.Wide || itemType == Container.ItemType.ContinueWatching
    val size = when {
        wide -> DpSize(160.dp, 90.dp)
        itemType == Container.ItemType.Category -> DpSize(110.dp, 110.dp)
        else -> DpSize(110.dp, 160.dp)
    }
    val imageType = if (wide) Image.Type.Wide else Image.Type.Poster
    val image = asset.images.firstOrNull { it.type == imageType } ?: asset.images.firstOrNull()
    Column(modifier.width(size.width).clickable(onClick = onClick).padding(4.dp)) {
        SBImage(
            data = image?.url,
            contentDescription = asset.title,
            modifier = Modifier.size(size).clip(RoundedCornerShape(6.dp)).background(AppTheme.colors.secondaryBackground),
            contentScale = ContentScale.Crop,
        )
        Text(asset.title, maxLines = 1, overflow = TextOverflow.Ellipsis, color = AppTheme.colors.onBackground)
        if (!userType.canPlay(asset.premiumContentType)) {
            Text(localizedStringResource(R.string.premium), color = AppTheme.colors.contentColor)
        }
    }
}
