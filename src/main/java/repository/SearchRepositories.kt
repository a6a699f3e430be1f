package repository

import kotlinx.coroutines.flow.Flow
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.AssetPage

/** The catalogue's search of one [kind] ("movies", "shows" or "series"), one page at a time. */
interface SearchRepository {
    fun search(kind: String, term: String, page: Int, language: String): Flow<Result<AssetPage>>
}

interface MovieSearchRepository {
    fun searchMovies(term: String, page: Int, language: String): Flow<Result<AssetPage>>
}

interface SeriesSearchRepository {
    fun searchSeries(term: String, page: Int, language: String): Flow<Result<AssetPage>>
}

interface ShowSearchRepository {
    fun searchShows(term: String, page: Int, language: String): Flow<Result<AssetPage>>
}

/** One asset in full, from the catalogue. */
interface AssetRepository {
    suspend fun getAsset(id: String): Result<Asset>
}
