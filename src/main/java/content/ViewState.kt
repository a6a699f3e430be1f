package content

import androidx.annotation.StringRes
import tv.accedo.elevate.domain.model.Asset

/** One group of results: its assets, whether it came back empty, and the tab title's resource. */
data class ViewState(
    val assets: List<Asset> = emptyList(),
    val isEmpty: Boolean = false,
    @StringRes val title: Int,
)
