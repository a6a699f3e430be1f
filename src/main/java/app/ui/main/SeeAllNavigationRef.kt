/*
 * Maps a container to a see-all route and opens it, passing true as the second navigate argument.
 * The route's title, query and two numbers depend on the container's item type, which one when
 * expression checks.
 */
package app.ui.main

import ij.AppNavigator
import nk.SeeAllDestination
import tv.accedo.elevate.domain.model.cms.Container
import tv.app1001.android.R

internal class SeeAllNavigationRef(
    private val navigator: AppNavigator,
) : (Container) -> Unit {
    override fun invoke(container: Container) {
        navigator.navigate(
            when (container.template.itemType) {
                // Continue-watching containers keep their own title but get the fixed query
                // "Continue Watching" and the numbers 1 and 5.
                Container.ItemType.ContinueWatching ->
                    SeeAllDestination.createRoute(container.title, "Continue Watching", 1, 5, container.isLiveContent)

                // Both recommendation types share one route. The title comes from the moreLikeThis
                // string resource, and the route uses the container's query with 2 and 4.
                Container.ItemType.MovieRecommendations,
                Container.ItemType.ShowRecommendations,
                -> SeeAllDestination.createRoute(
                    navigator.resources.getString(R.string.moreLikeThis),
                    container.query,
                    2,
                    4,
                    container.isLiveContent,
                )

                else ->
                    SeeAllDestination.createRoute(
                        container.title,
                        container.query,
                        3,
                        when (container.template.itemType) {
                            is Container.ItemType.Portrait -> 2
                            is Container.ItemType.Wide -> 1
                            is Container.ItemType.Category -> 3
                            else -> 1
                        },
                        container.isLiveContent,
                    )
            },
            true,
        )
    }
}
