package tv.accedo.elevate.app

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testing.BackendTest

/** The jobs of the started app: ElevateActivity under Robolectric on the stub backend. */
@RunWith(RobolectricTestRunner::class)
class StartTest : BackendTest() {
    private var controller: ActivityController<ElevateActivity>? = null

    /** Ends the activity, so that no frame or animation of it stays pending for the next test. */
    @After
    fun finish() {
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun start(intent: Intent? = null): Screen {
        val controller = if (intent == null) Robolectric.buildActivity(ElevateActivity::class.java)
        else Robolectric.buildActivity(ElevateActivity::class.java, intent)
        this.controller = controller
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
    fun aDeepLinkStartsOnItsScreen() =
        start(Intent(Intent.ACTION_VIEW, Uri.parse("app1001://movie/movie-2"))).sees("A lighthouse keeper finds a message in a bottle.")

    @Test
    fun aDeepLinkOpensItsScreen() = start().run {
        sees("Popular movies")
        controller!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app1001://movie/movie-2")))
        sees("A lighthouse keeper finds a message in a bottle.")
    }

    @Test
    fun searchFindsAnAssetByATypedTerm() = start().run {
        sees("Search")
        tap("Search")
        type("Harbour")
        sees("Harbour Lights")
    }

    @Test
    fun signInByPhoneAndCodeReachesTheSignedInSettings() = start().run {
        sees("More")
        tap("More")
        tap("Settings")
        tap("Sign in")
        signInByPhoneAndCode()
        sees("Popular movies") // sign-in from Settings returns to the first page
        tap("More")
        tap("Settings")
        sees("+971501234567", "Current plan")
    }

    @Test
    fun theSubscribeButtonOpensThePlans() {
        signIn()
        start().run {
            sees("Subscribe")
            tap("Subscribe")
            sees("Watch everything", "Current plan")
        }
    }

    @Test
    fun theLockButtonTurnsFamilyModeOn() {
        signIn()
        start().run {
            sees("Popular movies")
            tapUnlabelled()
            tap("Turn on")
            awaitUntil { !hasUnlabelled() }
        }
        assertEquals("ON", call { app.accountDataSource.getSafeModeStatus().getOrThrow() })
    }

    private fun Screen.play(title: String) {
        sees(title)
        tap(title)
        sees("Play")
        tap("Play")
    }

    /** The player's time label, "played / duration", in seconds played. */
    private fun Screen.secondsPlayed() =
        texts().first { " / " in it }.substringBefore(" / ").split(':').fold(0) { total, part -> total * 60 + part.toInt() }

    private fun Screen.pass(time: Duration) {
        shadowOf(Looper.getMainLooper()).idleFor(time)
        settle()
    }

    @Test
    fun aFreeAssetPlaysToItsEnd() = start().run {
        play("The Long Road")
        sees("Pause")
        pass(Duration.ofMinutes(91))
        // Completion closes the player on the detail it was started from.
        sees("Two brothers drive across the desert to bring their father home.")
        assertFalse(has("Pause"))
    }

    @Test
    fun aPremiumAssetLeadsAnUnpaidUserToThePlans() {
        signIn()
        start().run {
            play("Night Market")
            sees("Not in your package")
            tap("Subscribe")
            sees("Watch everything")
        }
    }

    @Test
    fun pauseAndSeekUpdateTheTimeLabels() = start().run {
        play("The Long Road")
        sees("Pause")
        pass(Duration.ofSeconds(5))
        tap("Pause")
        val paused = secondsPlayed()
        assertTrue(paused >= 5)
        pass(Duration.ofSeconds(5))
        assertEquals(paused, secondsPlayed())
        tap("Forward 10 seconds")
        assertEquals(paused + 10, secondsPlayed())
        tap("Back 10 seconds")
        assertEquals(paused, secondsPlayed())
    }

    @Test
    fun aPlayheadSavedAtExitIsReadBackNextTime() {
        signIn()
        start().run {
            play("The Long Road")
            sees("Pause")
            pass(Duration.ofSeconds(30))
            back()
            awaitUntil { (call { app.playerDataSource.getPlayhead("movie-1") }.getOrNull() ?: 0L) >= 30_000L }
            sees("Play")
            tap("Play")
            sees("Pause")
            assertTrue(secondsPlayed() >= 30)
        }
    }

    // issue 12: navigation holes
    /** On the sign-in screen: the phone number, then the code the backend sent to it. */
    private fun Screen.signInByPhoneAndCode() {
        type("501234567")
        tap("Send code")
        awaitUntil { backend.sentCodes.containsKey("+971501234567") }
        type(backend.sentCodes.getValue("+971501234567"))
    }

    @Test
    fun privacyPolicyOpensItsPage() = start().run {
        sees("More")
        tap("More")
        tap("Settings")
        tap("Sign in")
        tap("Privacy policy")
        sees("1001 keeps your phone number")
    }

    @Test
    fun aSubscriptionLinkOpensThePlansOnce() {
        signIn()
        start().run {
            sees("Popular movies")
            controller!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app1001://subscription")))
            sees("Watch everything")
            back()
            sees("Popular movies")
            assertFalse(has("Watch everything"))
        }
    }

    @Test
    fun settingsAccountOpensTheProfileWhichSignsOut() {
        signIn()
        start().run {
            sees("More")
            tap("More")
            tap("Settings")
            tap("Account")
            sees("Sign out")
            tap("Sign out")
            sees("Sign in")
        }
    }

    @Test
    fun signInFromASubscribeButtonGoesOnToThePlans() = start().run {
        play("Night Market")
        sees("Subscribe")
        tap("Subscribe")
        signInByPhoneAndCode()
        sees("Watch everything")
    }
}
