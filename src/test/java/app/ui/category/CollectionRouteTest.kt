/*
 * Builds a navigation graph holding collectionRoute with collectionArguments, then navigates to a
 * route made by SeeAllDestination.createRoute. It checks that every argument arrives at the
 * collection destination with its value and type.
 */
package app.ui.category

import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import nk.SeeAllDestination
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CollectionRouteTest {
    /** A row's "see all" route, as the page screens build it, opens the collection with the row's values. */
    @Test
    fun seeAllRouteOpensTheCollectionWithItsValues() {
        val nav = NavHostController(RuntimeEnvironment.getApplication())
        nav.navigatorProvider.addNavigator(ComposeNavigator())
        nav.graph = nav.createGraph(startDestination = "start") {
            composable("start") {}
            composable(collectionRoute, collectionArguments) {}
        }
        // The title and query contain &, ? and =, which are special in a URI query. They come back
        // intact only if createRoute encodes them and the destination decodes them.
        nav.navigate(SeeAllDestination.createRoute("Films & more?", "type=MOVIE&package=Sport", 3, 2, true))
        val entry = nav.currentBackStackEntry!!
        val args = entry.arguments!!
        assertEquals(collectionRoute, entry.destination.route)
        // The ints and the boolean are read with typed getters, which works only if
        // collectionArguments declares those types.
        assertEquals(listOf("Films & more?", "type=MOVIE&package=Sport", 3, 2, true),
            listOf(args.getString("title"), args.getString("query"), args.getInt("type"), args.getInt("itemType"), args.getBoolean("live")))
    }
}
