package searchui

import androidx.annotation.StringRes
import androidx.compose.ui.text.input.TextFieldValue
import content.ViewState
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.cms.Page
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.app1001.android.R

/** One kind of search's results: the pages loaded so far ([page] is the last one, 0 before any). */
data class SearchResult(
    val data: List<Asset> = emptyList(),
    val isLoading: Boolean = false,
    val hasError: Boolean = false,
    val totalItems: Int = 0,
    val hasNextPage: Boolean = false,
    val page: Int = 0,
) {
    /** The screen's view of it: empty while nothing has been searched for this kind. */
    fun toViewState(@StringRes title: Int) = ViewState(data, isEmpty = page == 0, title = title)
}

/**
 * The search screen's state: the term, each kind's results, the asset to open (or an alert when it
 * could not be fetched), and the page of containers shown instead of results when [showContainers].
 */
data class SearchViewState(
    val searchTerm: TextFieldValue = TextFieldValue(),
    val movies: SearchResult = SearchResult(),
    val series: SearchResult = SearchResult(),
    val shows: SearchResult = SearchResult(),
    val selectedAsset: Asset? = null,
    val showAlert: Boolean = false,
    val userSubscriptionType: PackageType = PackageType.Free,
    val showContainers: Boolean = false,
    val page: Page = Page.EMPTY,
) {
    val text: TextFieldValue get() = searchTerm
    val movieResults: ViewState get() = movies.toViewState(R.string.movies)
    val seriesResults: ViewState get() = series.toViewState(R.string.series)
    val tvShowResults: ViewState get() = shows.toViewState(R.string.tvShows)
}
