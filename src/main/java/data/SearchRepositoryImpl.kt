/*
 * Implements the search and asset repositories over CatalogueApi. The three typed search
 * repositories only pick the kind string and delegate to SearchRepository.
 */
package data

import app.net.requests.CatalogueApi
import kotlinx.coroutines.flow.flow
import repository.AssetRepository
import repository.ConfigurationRepository
import repository.MovieSearchRepository
import repository.SearchRepository
import repository.SeriesSearchRepository
import repository.ShowSearchRepository

/** Searches over the backend's catalogue: each page is one emission, a failure a failed result. */
class SearchRepositoryImpl(private val catalogue: CatalogueApi) : SearchRepository {
    /**
     * The flow is cold, so each collection calls the catalogue again and emits exactly one Result.
     * An exception from the call becomes a failed Result instead of ending the flow with an error.
     */
    override fun search(kind: String, term: String, page: Int, language: String) = flow {
        emit(runCatching { catalogue.search(kind, term, page, language) })
    }
}

class MovieSearchRepositoryImpl(private val search: SearchRepository) : MovieSearchRepository {
    override fun searchMovies(term: String, page: Int, language: String) = search.search("movies", term, page, language)
}

class SeriesSearchRepositoryImpl(private val search: SearchRepository) : SeriesSearchRepository {
    override fun searchSeries(term: String, page: Int, language: String) = search.search("series", term, page, language)
}

class ShowSearchRepositoryImpl(private val search: SearchRepository) : ShowSearchRepository {
    override fun searchShows(term: String, page: Int, language: String) = search.search("shows", term, page, language)
}

class AssetRepositoryImpl(private val catalogue: CatalogueApi) : AssetRepository {
    /**
     * Unlike search, this is a single suspending call that returns a Result rather than a flow.
     */
    override suspend fun getAsset(id: String) = runCatching { catalogue.asset(id) }
}

/** What a screen starts from: the stored configuration and its updates. */
class InitialStartTrigger(val repository: ConfigurationRepository)
