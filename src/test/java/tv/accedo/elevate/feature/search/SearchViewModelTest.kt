/*
 * Drives the search view model with submit and next-page actions and reads its state for the three
 * result kinds: movies, shows and series. A page of 0 means never loaded, and page 1 marks a
 * finished first load. Extra assets are added to the CMS backend before the model is built.
 */
package tv.accedo.elevate.feature.search

import android.os.Looper
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.BackendTest

@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest : BackendTest() {
    private fun SearchViewModel.search(term: String) = processEvent(SearchAction.SubmitQuery(TextFieldValue(term)))

    /**
     * Returns three lists of ids, always in the order movies, shows, series.
     */
    private fun SearchViewModel.ids() = uiState.value.run { listOf(movies, shows, series).map { kind -> kind.data.map { it.id } } }

    @Test
    fun aTermFindsEachKindAndANewTermStartsFromEmptyThenTheNextPageAppends() {
        // Adds 25 more movies than any one page holds, so the result has a second page.
        backend.cms.assets += (1..25).map { n -> buildJsonObject { put("id", "highway-$n"); put("type", "MOVIE"); put("title", "Highway $n") } }
        val vm = app.searchViewModel()
        vm.search("road")
        awaitUntil { vm.uiState.value.run { movies.page == 1 && shows.page == 1 && series.page == 1 } }
        // "road" matches in every kind: two movies, one show and one series.
        assertEquals(listOf(listOf("movie-1", "movie-5"), listOf("show-2"), listOf("series-1")), vm.ids())

        vm.search("highway")
        awaitUntil { vm.uiState.value.movies.page == 1 }
        // The first page holds 20 of the 25 matches.
        assertEquals((1..20).map { "highway-$it" }, vm.uiState.value.movies.data.map { it.id })
        assertTrue(vm.uiState.value.movies.hasNextPage)
        vm.processEvent(SearchAction.LoadNextPage)
        awaitUntil { vm.uiState.value.movies.page == 2 }
        // The next page appends matches 21 to 25 after the first 20 instead of replacing them.
        assertEquals((1..25).map { "highway-$it" }, vm.uiState.value.movies.data.map { it.id })
        // The new term cleared the earlier shows and series results.
        assertEquals(listOf(emptyList<String>(), emptyList()), vm.ids().drop(1))
    }

    @Test
    fun aShortTermIsSearchedOnlyWhenItIsANumber() {
        backend.cms.assets += buildJsonObject { put("id", "apollo"); put("type", "MOVIE"); put("title", "Apollo 13") }
        val vm = app.searchViewModel()
        vm.search("ro")
        // Runs the looper 15 times with a 20 ms sleep each, giving a search the time to happen;
        // awaitUntil cannot wait for something that must not happen.
        repeat(15) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(0, vm.uiState.value.movies.page)

        // Two characters, like "ro", but numeric, so this term is searched.
        vm.search("13")
        awaitUntil { vm.uiState.value.movies.page == 1 }
        assertEquals(listOf(listOf("apollo"), emptyList(), emptyList()), vm.ids())
    }
}
