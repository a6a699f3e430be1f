/*
 * Builds the search screen, with a back button and query field on top and, below them, either CMS
 * containers or merged result lists for movies, series and shows. Every edit and result tap
 * becomes a SearchAction sent to SearchViewModel. The uiState it emits decides which body is drawn
 * and whether an alert or navigation follows. SearchResultPagedModuleView merges the three
 * ViewState lists and lets a ContentRow narrow them to one category. It also passes end-of-list
 * paging and clicks back up to the caller.
 */
package tv.accedo.elevate.feature.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.rememberPagerState
import components.AppScaffold
import components.ContentRow
import components.SearchField
import components.TopBar
import content.ContainersView
import content.ViewState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import lists.ShowVerticalListView
import mapper.rememberContainers
import theme.AppTheme
import theme.textColorFor
import tracking.EventTracker
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.cms.Container
import tv.accedo.elevate.domain.model.subscription.PackageType

@Composable
internal fun SearchScreen(
    model: SearchViewModel = hiltViewModel(),
    onItemClick: (Asset) -> Unit,
    onNavUp: () -> Unit,
) {
    // Created once per composition and handed to SearchField, so the field keeps the same focus
    // handle across recompositions.
    val focusRequester = remember { FocusRequester() }
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // One method reference carries every callback below, so the view model receives all user input
    // as typed SearchAction values through a single entry point.
    val processEvent = model::processEvent
    // Starts true and is only ever set to false here, and remember has no key. Once the dialog is
    // dismissed it stays hidden for this composition, even if showAlert turns true again later.
    val isAlertOpen = remember { mutableStateOf(true) }

    AppScaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
            ) {
                TopBar(
                    backgroundColor = AppTheme.colors.toolbar,
                    navigationIcon = {
                        IconButton(onClick = onNavUp) {
                            Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                        }
                    },
                    title = {},
                    actions = {},
                )
                // The field shows uiState.text and only reports edits as SubmitQuery. What appears
                // on screen is whatever the view model puts back into its state.
                SearchField(
                    query = uiState.text,
                    onValueChange = { processEvent(SearchAction.SubmitQuery(it)) },
                    focusRequester = focusRequester,
                    placeholder = stringResource(id = tv.app1001.android.R.string.search),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                )
            }
        },
    ) { padding ->
        if (uiState.showContainers) {
            // Item clicks in this branch call onItemClick directly, with no view model step.
            // View-all, focus and next-page callbacks do nothing here.
            ContainersView(
                containers = rememberContainers(uiState.page.containers),
                onItemClick = onItemClick,
                onViewAllClick = {},
                onFocusChange = {},
                query = uiState.text.text,
                onNextPage = {},
                userType = uiState.userSubscriptionType,
            )
        } else {
            // Result clicks go through FetchFullAsset instead of navigating at once. Opening an
            // asset waits for the view model to fill selectedAsset or raise showAlert.
            SearchResultPagedModuleView(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                query = uiState.text.text,
                movieResultViewState = uiState.movieResults,
                showResultViewState = uiState.tvShowResults,
                seriesResultViewState = uiState.seriesResults,
                onNextPage = { processEvent(SearchAction.LoadNextPage) },
                onItemClick = { processEvent(SearchAction.FetchFullAsset(it)) },
                userSubscriptionType = uiState.userSubscriptionType,
            )
        }
        // showAlert picks the branch. The dialog replaces the navigation effect while it is set.
        if (uiState.showAlert) {
            if (isAlertOpen.value) {
                // Dismissing the dialog and pressing OK both hide it locally and send
                // NavigationHandled, so the view model can clear its alert state.
                AlertDialog(
                    onDismissRequest = {
                        isAlertOpen.value = false
                        processEvent(SearchAction.NavigationHandled)
                    },
                    buttons = {
                        TextButton(
                            onClick = {
                                isAlertOpen.value = false
                                processEvent(SearchAction.NavigationHandled)
                            }
                        ) {
                            Text(text = stringResource(id = android.R.string.ok))
                        }
                    },
                    modifier = Modifier.padding(16.dp),
                    text = {},
                )
            }
        } else {
            // Open the asset picked by the view model, then clear the request
            LaunchedEffect(uiState.selectedAsset) {
                // The effect is keyed on selectedAsset and reruns whenever it changes.
                // NavigationHandled is still sent when it is null, which includes the first
                // composition.
                uiState.selectedAsset?.let { onItemClick(it) }
                processEvent(SearchAction.NavigationHandled)
            }
        }
    }
}

/**
 * Shows the combined or filtered result grid with category tabs, and scrolls to the first category
 * that has results until the user scrolls.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun SearchResultPagedModuleView(
    modifier: Modifier,
    query: String,
    movieResultViewState: ViewState,
    showResultViewState: ViewState,
    seriesResultViewState: ViewState,
    onNextPage: () -> Unit,
    onItemClick: (Asset) -> Unit,
    userSubscriptionType: PackageType,
) {
    val state = rememberPagerState()

    // Turns true on the first scroll and is never reset, so the automatic page jump below stops
    // for good after that.
    val isScrollTriggered = remember { mutableStateOf(false) }

    // True if any one of the three states reports isEmpty, even while the other two have assets.
    val emptyResult = movieResultViewState.isEmpty || seriesResultViewState.isEmpty || showResultViewState.isEmpty
    // Rebuilt whenever any of the three view states changes, in the order movies, series, shows.
    val pagesList = remember(movieResultViewState, seriesResultViewState, showResultViewState) {
        mutableStateOf(movieResultViewState.assets + seriesResultViewState.assets + showResultViewState.assets)
    }
    // Has no key, so it is not recomputed by remember. It is kept current only by the effect at
    // 181, and it is the list the grid actually shows.
    val pagesListState = remember {
        mutableStateOf(movieResultViewState.assets + seriesResultViewState.assets + showResultViewState.assets)
    }
    // -1 means all categories. Values 0 to 2 index viewStates, which are ordered movies, series,
    // shows to match the tab indices.
    val currentIndex = remember {
        mutableStateOf(-1)
    }
    val viewStates = remember(movieResultViewState, seriesResultViewState, showResultViewState) {
        mutableStateListOf(
            movieResultViewState,
            seriesResultViewState,
            showResultViewState
        )
    }
    LaunchedEffect(movieResultViewState, seriesResultViewState, showResultViewState, currentIndex.value) {
        // Example: with currentIndex 1 only the series assets are shown. With -1, movies, then
        // series, then shows are concatenated.
        pagesListState.value = if (currentIndex.value == -1) {
            movieResultViewState.assets +
                    seriesResultViewState.assets +
                    showResultViewState.assets
        } else
            viewStates[currentIndex.value].assets
    }

    Column(
        modifier = modifier
    ) {
        // Tabs appear only when no state reports isEmpty and the combined list has items.
        if (!emptyResult && pagesList.value.isNotEmpty())
            // Tapping the selected tab again clears the filter. For example, with tab 1 selected,
            // tapping 1 sets -1 and shows every category.
            ContentRow(
                items = List(3) { it },
                title = { index, _ -> stringResource(id = viewStates[index].title) },
                selectedIndex = currentIndex.value,
                onClick = { index, _ ->
                    currentIndex.value = if (currentIndex.value == index) -1 else index
                }
            )
        Box(modifier = Modifier.fillMaxSize()) {
            // The no-results text shows only when no isEmpty flag is set but all three lists are
            // empty. When any flag is set, the grid is drawn instead with a blank title.
            if (!emptyResult && pagesList.value.isEmpty())
                Text(
                    text = stringResource(id = tv.app1001.android.R.string.noResultsFound, query),
                    modifier = Modifier.align(Alignment.Center),
                    color = textColorFor(AppTheme.colors.background), fontSize = 16.sp,
                    style = MaterialTheme.typography.body1
                )
            else
                ShowVerticalListView(
                    dataTitle = if (!emptyResult && pagesListState.value.isNotEmpty())
                        stringResource(id = tv.app1001.android.R.string.searchResultsTitle) else "",
                    pageData = Container.Template.Grid(itemType = Container.ItemType.Portrait),
                    onViewAllClick = { asset ->
                        onItemClick(asset)
                        EventTracker.getInstance().track(SearchResultClickEvent(asset))
                    },
                    items = pagesListState.value,
                    onNextPage = onNextPage,
                    userType = userSubscriptionType
                )
        }

        // Records that the user has scrolled at least once, which switches off the automatic page
        // jump.
        LaunchedEffect(state.isScrollInProgress) {
            if (state.isScrollInProgress)
                isScrollTriggered.value = true
        }

        // Until the user scrolls, jump to the first category that has results
        LaunchedEffect(isScrollTriggered.value, movieResultViewState, seriesResultViewState, showResultViewState) {
            // The flows wrap plain parameters, so each launch emits once. The launch keys restart
            // it whenever a state changes or scrolling begins.
            combine(
                snapshotFlow { movieResultViewState },
                snapshotFlow { seriesResultViewState },
                snapshotFlow { showResultViewState },
            ) { movie, series, show ->
                if (isScrollTriggered.value.not()) state.scrollToPage(
                    when {
                        // For example, with no movie assets but some series assets, the pager
                        // scrolls to page 1. If every list is empty it goes to page 0.
                        movie.assets.isNotEmpty() -> 0
                        series.assets.isNotEmpty() -> 1
                        show.assets.isNotEmpty() -> 2
                        else -> 0
                    }
                )
            }.collect()
        }
    }
}
