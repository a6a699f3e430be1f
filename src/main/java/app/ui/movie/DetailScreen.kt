/*
 * Loads and shows one asset's detail screen, shared by several asset types, and gates playback by
 * the user's package. detail() fetches the asset and, for a show, its episodes sorted by season
 * then episode. It also fetches other assets of the same type and, when a profile id exists,
 * whether the asset is in the favourites. Loaded keys this load on assetId. DetailScreen turns the
 * asset into Media, runs optional autoplay once, and routes every play request through tryPlay,
 * which either plays or stores the asset in locked to raise the subscription dialog.
 * FavouriteButton keeps its own flag and flips it only after the backend reports success.
 */
package app.ui.movie

import app.ui.page.Loaded
import app.ui.page.Screen
import app.ui.page.application
import app.ui.page.profileId
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import catalog.ViewAllDestination
import image.SBImage
import images.getBestImage
import kotlinx.coroutines.launch
import lists.AssetCard
import localization.localizedStringResource
import theme.AppTheme
import tv.accedo.elevate.app.ElevateApplication
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.EpisodeMedia
import tv.accedo.elevate.domain.model.Image
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.cms.Container
import tv.accedo.elevate.domain.model.isp.ISPType
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.domain.model.subscription.canPlay
import tv.app1001.android.R

/**
 * What a detail screen shows: the asset, a show's episodes in order, other assets of its type and,
 * for a signed-in user, whether it is in their list (null when signed out).
 */
private class Detail(val asset: Asset, val episodes: List<Asset>, val related: List<Asset>, val favourite: Boolean?)

/**
 * The calls run one after another; an exception from any of them ends the whole load. A failed
 * favourites fetch does not throw here and counts as not in the list through getOrNull.
 */
private suspend fun ElevateApplication.detail(assetId: String): Detail {
    val asset = catalogueApi.asset(assetId)
    /**
     * SHOW and SERIES are both handled as shows here and in the Media choice below.
     */
    val isShow = asset.type == Asset.Type.SHOW || asset.type == Asset.Type.SERIES
    /**
     * Episodes sort by seasonNumber, then episodeNumber, so season 1 episode 10 comes before
     * season 2 episode 1.
     */
    val episodes = if (!isShow) emptyList() else catalogueApi.assets("type=EPISODE&showId=${asset.id}").items
        .sortedWith(compareBy({ it.seasonNumber }, { it.episodeNumber }))
    /**
     * Related assets are the first page of the same type with this asset removed; See all below
     * reuses the same type query.
     */
    val related = catalogueApi.assets("type=${asset.type}").items.filter { it.id != asset.id }
    /**
     * favourite stays null when profileId gives none, which hides the list button; otherwise it is
     * true only if some favourite has this asset's id.
     */
    val favourite = profileId()?.let { id -> accountDataSource.fetchFavorites(id).getOrNull().orEmpty().any { it.id == asset.id } }
    return Detail(asset, episodes, related, favourite)
}

/** The episodes from the index on, each leading to the next, as the player takes them. */
private fun episodeMedia(episodes: List<Asset>, from: Int): Media? =
    episodes.drop(from).foldRight(null as Media?) { episode, next -> EpisodeMedia(episode, next) }

/**
 * The detail screen that movies, shows, programmes and channels share: the asset's image, title,
 * description and a Play button (a show plays its chosen or first episode, and lists its episodes).
 * Play goes to [play] when the user's package covers the content; otherwise a dialog offers the
 * subscription ([onPlaybackAuth]), activation through the internet provider ([onPrimary]) or
 * "not now" ([onSecondary]). A signed-in user can add it to or remove it from their list. Other
 * assets of its type follow; a tap opens one ([onAsset]) and "See all" opens their route ([onNavigate]).
 */
@Composable
internal fun DetailScreen(
    title: String,
    assetId: String,
    userType: PackageType,
    autoPlay: Boolean,
    onBack: () -> Unit,
    onNavigate: (String, Boolean) -> Unit,
    onPlaybackAuth: () -> Unit,
    onPrimary: (ISPType) -> Unit,
    onSecondary: () -> Unit,
    onAsset: (Asset) -> Unit,
    play: (Media) -> Unit,
    episodeId: String = "",
    comingSoon: Boolean = false,
    subtitle: String = "",
) {
    // locked holds the asset whose playback was refused; while it is non-null the dialog at the
    // end of this function is shown.
    var locked by remember { mutableStateOf<Asset?>(null) }
    // canPlay checks the user's package against the asset's premiumContentType; for an episode
    // chain only the first episode's asset is checked.
    val tryPlay: (Media) -> Unit = { if (userType.canPlay(it.asset.premiumContentType)) play(it) else locked = it.asset }
    Screen(title, onBack) {
        Loaded(assetId, { detail(assetId) }) { detail ->
            val asset = detail.asset
            // For a show, indexOfFirst gives -1 when no episode has episodeId (as with the empty
            // default), and coerceAtLeast turns that into 0, so play starts at the first episode.
            // With no episodes, episodeMedia returns null and no Play button appears. comingSoon
            // also makes media null.
            val media = when (asset.type) {
                Asset.Type.SHOW, Asset.Type.SERIES ->
                    episodeMedia(detail.episodes, detail.episodes.indexOfFirst { it.id == episodeId }.coerceAtLeast(0))
                // An episode opened on its own is wrapped with no following episode passed, so
                // only it plays.
                Asset.Type.EPISODE -> EpisodeMedia(asset)
                else -> Media(asset)
            }.takeUnless { comingSoon }
            // Once per visit: coming back from the player does not start it again.
            var autoPlayed by rememberSaveable { mutableStateOf(false) }
            // The effect runs again when asset.id changes; autoPlayed survives recreation through
            // rememberSaveable, so autoplay happens once. A null media never autoplays, and
            // autoplay also goes through tryPlay, so a locked asset opens the dialog instead.
            LaunchedEffect(asset.id) { if (autoPlay && !autoPlayed && media != null) { autoPlayed = true; tryPlay(media) } }
            Column(Modifier.verticalScroll(rememberScrollState()).padding(8.dp)) {
                // An empty wide-image URL is passed as null; the 16:9 box with its background
                // keeps its space either way.
                SBImage(
                    data = asset.images.getBestImage(Image.Type.Wide).url.ifEmpty { null },
                    contentDescription = asset.title,
                    modifier = Modifier.fillMaxWidth().aspectRatio(16 / 9f).background(AppTheme.colors.secondaryBackground),
                    contentScale = ContentScale.Crop,
                )
                Text(asset.title, style = MaterialTheme.typography.h5, color = AppTheme.colors.onBackground)
                if (subtitle.isNotEmpty()) Text(subtitle, color = AppTheme.colors.secondary)
                Text(asset.description, color = AppTheme.colors.onBackground)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Coming soon shows its label where the Play button would be, since media is
                    // null in that case.
                    if (comingSoon) Text(localizedStringResource(R.string.comingSoon), color = AppTheme.colors.contentColor)
                    media?.let { Button(onClick = { tryPlay(it) }) { Text(localizedStringResource(R.string.player_play)) } }
                    detail.favourite?.let { FavouriteButton(asset.id, it) }
                }
                // Tapping a row builds the chain from that index, so the row at index 2 of 5 plays
                // episodes 2, 3 and 4 in turn, each still gated by tryPlay.
                detail.episodes.forEachIndexed { index, episode ->
                    Text(
                        localizedStringResource(R.string.episodeLine).format(episode.seasonNumber, episode.episodeNumber, episode.title),
                        color = AppTheme.colors.onBackground,
                        modifier = Modifier.fillMaxWidth().clickable { episodeMedia(detail.episodes, index)?.let(tryPlay) }.padding(8.dp),
                    )
                }
                if (detail.related.isNotEmpty()) {
                    val moreLikeThis = localizedStringResource(R.string.moreLikeThis)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(moreLikeThis, style = MaterialTheme.typography.h6, color = AppTheme.colors.onBackground, modifier = Modifier.weight(1f))
                        // See all opens a view-all route for the same type query under the "more
                        // like this" title; 2, 4 and false go to createRoute as they stand, and
                        // true goes to onNavigate.
                        TextButton(onClick = { onNavigate(ViewAllDestination.createRoute(moreLikeThis, "type=${asset.type}", 2, 4, false), true) }) {
                            Text(localizedStringResource(R.string.seeAll))
                        }
                    }
                    LazyRow {
                        // Each related card gets the MovieRecommendations item type and the user's
                        // package, and a tap opens that asset through onAsset.
                        items(detail.related) { AssetCard(it, Container.ItemType.MovieRecommendations, userType, onClick = { onAsset(it) }) }
                    }
                }
            }
        }
    }
    // close wraps an action so that locked is cleared first and the dialog goes away before the
    // action runs. A dismissal outside the buttons is treated like "not now".
    locked?.let { asset ->
        val close = { action: () -> Unit -> { locked = null; action() } }
        AlertDialog(
            onDismissRequest = close(onSecondary),
            title = { Text(localizedStringResource(R.string.lockedTitle)) },
            text = { Text(localizedStringResource(R.string.lockedMessage).format(asset.premiumContentType.name)) },
            confirmButton = {
                Column {
                    TextButton(onClick = close(onPlaybackAuth)) { Text(localizedStringResource(R.string.subscribe)) }
                    // Activation through the provider always passes ISPType.GENERIC.
                    TextButton(onClick = close { onPrimary(ISPType.GENERIC) }) { Text(localizedStringResource(R.string.activateWithIsp)) }
                }
            },
            dismissButton = { TextButton(onClick = close(onSecondary)) { Text(localizedStringResource(R.string.notNow)) } },
        )
    }
}

/** Adds the asset to the signed-in user's list, or removes it; the label follows the backend's answer. */
@Composable
private fun FavouriteButton(assetId: String, initial: Boolean) {
    val app = application
    val scope = rememberCoroutineScope()
    // remember is keyed on assetId, so moving to another asset resets the flag to its loaded
    // value, while the same asset keeps the local flag.
    var favourite by remember(assetId) { mutableStateOf(initial) }
    TextButton(onClick = {
        scope.launch {
            // Without a profile id the tap starts no request and the label stays as it is.
            val profileId = app.profileId() ?: return@launch
            val result = if (favourite) app.accountDataSource.removeFavorite(assetId, profileId)
            else app.accountDataSource.addFavorite(assetId, profileId)
            // The flag flips only when the add or remove call succeeds, so after a failure the
            // label still matches the backend's last known state.
            if (result.isSuccess) favourite = !favourite
        }
    }) { Text(localizedStringResource(if (favourite) R.string.removeFromMyList else R.string.addToMyList)) }
}
