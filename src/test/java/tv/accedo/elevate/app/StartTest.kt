package tv.accedo.elevate.app

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.BackendTest

/** The jobs of the started app: ElevateActivity under Robolectric on the stub backend. */
@RunWith(RobolectricTestRunner::class)
class StartTest : BackendTest() {
    private fun start(intent: Intent? = null): Screen {
        val controller = if (intent == null) Robolectric.buildActivity(ElevateActivity::class.java)
        else Robolectric.buildActivity(ElevateActivity::class.java, intent)
        return Screen(controller.setup().get()).also { it.settle(40) }
    }

    private fun Screen.sees(vararg texts: String) = texts.forEach { assertTrue("\"$it\" not on:\n${show()}", waitFor(it)) }

    @Test
    fun startsWithTheTabsOfTheCms() = start().sees("Home", "Movies", "Shows", "Live TV", "More")

    @Test
    fun aTabShowsItsPagesRows() = start().run {
        sees("Popular movies")
        tap("Movies")
        sees("All movies", "Premium movies", "Night Market")
    }

    @Test
    fun anAssetOpensItsDetail() = start().run {
        sees("The Long Road")
        tap("The Long Road")
        sees("Two brothers drive across the desert to bring their father home.")
    }

    @Test
    fun moreListsTheOverflowEntries() = start().run {
        sees("More")
        tap("More")
        sees("Settings", "Downloads", "Terms of use", "Help")
    }

    @Test
    fun offlineStartShowsTheOfflineState() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        start().sees("You are offline")
    }

    @Test
    fun aDeepLinkOpensItsScreen() =
        start(Intent(Intent.ACTION_VIEW, Uri.parse("app1001://movie/movie-2"))).sees("A lighthouse keeper finds a message in a bottle.")

    @Test
    fun searchFindsAnAssetByATypedTerm() = start().run {
        sees("Search")
        tap("Search")
        type("Harbour")
        sees("Harbour Lights")
    }
}
