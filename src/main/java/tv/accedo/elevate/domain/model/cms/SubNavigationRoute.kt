/*
 * Serializable model pairing a title and route string with a Page; title and route default to
 * empty, so decoding only requires page.
 */
package tv.accedo.elevate.domain.model.cms

import kotlinx.serialization.Serializable

@Serializable
data class SubNavigationRoute(
    val title: String = "",
    val route: String = "",
    val page: Page,
) {
    /**
     * Fixed route names are kept as compile-time string constants.
     */
    companion object {
        const val PROGRAM_ROUTE = "program"
        const val SHOW_ROUTE = "show"
        const val MOVIE_ROUTE = "movie"
        const val CATEGORY_ROUTE = "category"
        const val PLAYER_ROUTE = "player"
        const val VIEWALL_ROUTE = "view-all"
    }
}
