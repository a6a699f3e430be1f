/*
 * Holds the search screen state and turns SearchAction events into changes to it, running separate
 * paged searches for movies, shows and series. When the term's text changes and passes
 * isSearchable, page 1 of all three searches starts; a device id emission or a Refresh action
 * reruns them for the current term. Each section's search runs in its own job, which is cancelled
 * before a replacement starts. Selecting an asset fetches it in full and stores either
 * selectedAsset or showAlert until NavigationHandled clears them.
 */
package tv.accedo.elevate.feature.search

import androidx.lifecycle.viewModelScope

import base.BaseViewModel

import data.AssetRepositoryImpl
import data.InitialStartTrigger
import data.MovieSearchRepositoryImpl
import data.SearchRepositoryImpl
import data.SeriesSearchRepositoryImpl
import data.ShowSearchRepositoryImpl

import device.DeviceIdManager

import java.util.regex.Pattern

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import preferences.PreferencesRepository

import repository.AssetRepository
import repository.MovieSearchRepository
import repository.SearchRepository
import repository.SeriesSearchRepository
import repository.ShowSearchRepository

import searchui.SearchViewState

import tv.accedo.elevate.domain.model.cms.ApplicationConfiguration

class SearchViewModel(
    initialStartTrigger: InitialStartTrigger,
    deviceIdManager: DeviceIdManager,
    movieAssetRepository: MovieSearchRepositoryImpl,
    seriesAssetRepository: SeriesSearchRepositoryImpl,
    showAssetRepository: ShowSearchRepositoryImpl,
    cmsAssetRepository: AssetRepositoryImpl,
    searchRepository: SearchRepositoryImpl,
    preferencesRepository: PreferencesRepository
) : BaseViewModel<SearchViewState, SearchAction, Unit>() {
    private val movieSearchRepository: MovieSearchRepository = movieAssetRepository
    private val seriesSearchRepository: SeriesSearchRepository = seriesAssetRepository
    private val showSearchRepository: ShowSearchRepository = showAssetRepository
    private val assetRepository: AssetRepository = cmsAssetRepository
    private val searchRepository: SearchRepository = searchRepository
    /**
     * Set from the preferences flow in init and read when each search coroutine runs, so a
     * language change affects only searches started after it.
     */
    private var language: String = ""
    /**
     * Collected eagerly so that isSearchable can read a threshold synchronously. Until the first
     * configuration arrives, it holds ApplicationConfiguration.EMPTY.
     */
    private val configuration: StateFlow<ApplicationConfiguration> =
        initialStartTrigger.repository.configuration.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            ApplicationConfiguration.EMPTY
        )
    private val _uiState = MutableStateFlow(SearchViewState())

    /**
     * Handles of the running search per section, so that a new page or term can cancel the
     * previous collection first.
     */
    private var moviesJob: Job? = null
    private var showsJob: Job? = null
    private var seriesJob: Job? = null

    init {
        // When a non-empty device id is emitted while a term is present, all three searches
        // restart from page 1. Unlike the term collector below, this path skips isSearchable.
        deviceIdManager.deviceId
            .filter { it.isNotEmpty() }
            .onEach {
                if (uiState.value.searchTerm.text.isNotEmpty()) {
                    searchMovies(1)
                    searchShows(1)
                    searchSeries(1)
                }
            }
            .launchIn(viewModelScope)

        viewModelScope.launch {
            // Only the text is watched, so distinctUntilChanged drops cursor-only changes. For
            // example, with a threshold of 3, "ab" is skipped, while "42" and "abc" each start all
            // three searches.
            uiState
                .map { it.searchTerm.text }
                .distinctUntilChanged()
                .filter { it.isNotEmpty() && isSearchable(it) }
                .collect {
                    searchMovies(1)
                    searchShows(1)
                    searchSeries(1)
                }
        }

        // map assigns the language as a side effect, and launchIn collects the flow; without that
        // collection the assignment would never run.
        preferencesRepository.language
            .map { language = it }
            .launchIn(viewModelScope)
    }

    override val uiState: StateFlow<SearchViewState>
        get() = _uiState

    /**
     * SubmitQuery, ClearResults and NavigationHandled only change state, while the other actions
     * launch coroutines or search jobs.
     */
    override fun processEvent(action: SearchAction) {
        when (action) {
            // A new term starts from an empty result; the same text (a moved cursor) keeps them.
            is SearchAction.SubmitQuery -> _uiState.update {
                if (it.searchTerm.text == action.query.text) return@update it.copy(searchTerm = action.query)
                // Cancelling the old term's jobs keeps their results out of the new state. The
                // term collector in init then starts fresh jobs for the new text.
                listOf(moviesJob, showsJob, seriesJob).forEach { job -> job?.cancel() }
                // Only userSubscriptionType is carried over; every other field takes its
                // SearchViewState default.
                SearchViewState(searchTerm = action.query, userSubscriptionType = it.userSubscriptionType)
            }
            // The full asset is opened; when it can't be fetched, an alert is shown instead.
            is SearchAction.FetchFullAsset -> viewModelScope.launch {
                // Runs in an untracked coroutine, so a new query or ClearResults does not cancel
                // the fetch.
                assetRepository.getAsset(action.asset.id)
                    .onSuccess { asset -> _uiState.update { it.copy(selectedAsset = asset) } }
                    .onFailure { _uiState.update { it.copy(showAlert = true) } }
            }
            // Resets everything, including the term. The empty text is then filtered out by the
            // term collector, so no new search starts.
            SearchAction.ClearResults -> _uiState.value = SearchViewState()
            // Needs only non-empty text; isSearchable is not applied here.
            SearchAction.Refresh -> if (uiState.value.searchTerm.text.isNotEmpty()) {
                searchMovies(1)
                searchShows(1)
                searchSeries(1)
            }
            // Each section pages on its own. For example, movies on page 2 with hasNextPage true
            // and shows with hasNextPage false request movies page 3 and nothing for shows.
            SearchAction.LoadNextPage -> uiState.value.let { state ->
                if (state.movies.hasNextPage) searchMovies(state.movies.page + 1)
                if (state.shows.hasNextPage) searchShows(state.shows.page + 1)
                if (state.series.hasNextPage) searchSeries(state.series.page + 1)
            }
            SearchAction.NavigationHandled -> _uiState.update { it.copy(selectedAsset = null, showAlert = false) }
        }
    }

    /**
     * Checks whether the search string may be searched for: strings shorter than the
     * configured minimum are only accepted when they are numeric.
     */
    fun isSearchable(str: String): Boolean {
        // Any text at or above the threshold from the latest configuration passes; below it, only
        // numeric text does.
        if (str.length < configuration.value.searchMinimumLetterThreshold) {
            // Optional minus sign, digits and an optional decimal part
            val r = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
            // matches() requires the whole string to fit, so "12a" fails while "-3.5" passes.
            return r.matcher(str).matches()
        }
        return true
    }

    /**
     * page is passed through unchanged to the repository, and every emission of its flow updates
     * the movies section: page 1 replaces the results, a later page is appended to them.
     */
    fun searchMovies(page: Int) {
        // The older movies collection is cancelled before the new job starts writing to the movies
        // section.
        moviesJob?.cancel()
        moviesJob = viewModelScope.launch {
            // The term is read from the state when the coroutine runs, not when searchMovies is
            // called.
            movieSearchRepository.searchMovies(
                uiState.value.searchTerm.text,
                page,
                language,
            ).collect {
                // For example, page 2 with 20 items already shown and 20 new ones gives 40 items,
                // page 2, and the new result's totalItems and hasNextPage.
                it.onSuccess { result ->
                    _uiState.update { state ->
                        state.copy(
                            movies = state.movies.copy(
                                data = if (page == 1) result.items else state.movies.data.plus(
                                    result.items
                                ),
                                page = page,
                                isLoading = false,
                                hasError = false,
                                totalItems = result.totalItems,
                                hasNextPage = result.hasNextPage,
                            )
                        )
                    }
                }.onFailure {
                // On failure, the loaded items, page and hasNextPage are kept; only the loading
                // and error flags change.
                _uiState.update { state ->
                    state.copy(
                        movies = state.movies.copy(
                            isLoading = false,
                            hasError = true,
                            )
                    )
                }
            }
            }
        }
    }

    /**
     * Works like searchMovies but for the series section, using seriesJob and the series
     * repository.
     */
    fun searchSeries(page: Int) {
        seriesJob?.cancel()
        seriesJob = viewModelScope.launch {
            seriesSearchRepository.searchSeries(
                uiState.value.searchTerm.text,
                page,
                language,
            ).collect {
                it.onSuccess { result ->
                    _uiState.update { state ->
                        state.copy(
                            series = state.series.copy(
                                data = if (page == 1) result.items else state.series.data.plus(
                                    result.items
                                ),
                                page = page,
                                isLoading = false,
                                hasError = false,
                                totalItems = result.totalItems,
                                hasNextPage = result.hasNextPage,
                            )
                        )
                    }
                }.onFailure {
                    // As with movies, a failure keeps earlier series items and only flags the
                    // error.
                    _uiState.update { state ->
                        state.copy(
                            series = state.series.copy(
                                isLoading = false,
                                hasError = true,
                                )
                        )
                    }
                }
            }
        }
    }

    /**
     * Works like searchMovies but for the shows section, using showsJob and the shows repository.
     */
    fun searchShows(page: Int) {
        showsJob?.cancel()
        showsJob = viewModelScope.launch {
            showSearchRepository.searchShows(
                uiState.value.searchTerm.text,
                page,
                language,
            ).collect {
                it.onSuccess { result ->
                    _uiState.update { state ->
                        state.copy(
                            shows = state.shows.copy(
                                data = if (page == 1) result.items else state.shows.data.plus(
                                    result.items
                                ),
                                page = page,
                                isLoading = false,
                                hasError = false,
                                totalItems = result.totalItems,
                                hasNextPage = result.hasNextPage,
                            )
                        )
                    }
                }.onFailure {
                    // A failure keeps earlier shows items and only flags the error.
                    _uiState.update { state ->
                        state.copy(
                            shows = state.shows.copy(
                                isLoading = false,
                                hasError = true,
                                )
                        )
                    }
                }
            }
        }
    }
}
