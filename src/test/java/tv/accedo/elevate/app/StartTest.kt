/*
 * Runs the whole app under Robolectric, one scenario per test. Each test builds ElevateActivity
 * through start(), finds and taps controls by their visible text through Screen, and checks the
 * result on screen or at the backend inherited from BackendTest. Tests that need a signed-in user
 * call signIn() before start(), so the first load already sees the session. Others change backend
 * fields first, such as cms status, entries or ispLogins. Playback time moves only when pass idles
 * the main looper's clock, which the video view reads on every tick.
 */
package tv.accedo.elevate.app

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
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
import org.robolectric.shadows.ShadowLog
import testing.BackendTest
import tv.accedo.vdk.chromecast.CastDelegate

/** The jobs of the started app: ElevateActivity under Robolectric on the stub backend. */
@RunWith(RobolectricTestRunner::class)
class StartTest : BackendTest() {
    /**
     * Shared by start, finish and the newIntent calls in the deep-link tests; it stays null when a
     * test never called start, and then the ?. chain in finish does nothing.
     */
    private var controller: ActivityController<ElevateActivity>? = null

    /** Ends the activity, so that no frame or animation of it stays pending for the next test. */
    @After
    fun finish() {
        // Takes the activity down through the states setup() brought it up through, so its pause
        // and stop observers run before destroy.
        controller?.pause()?.stop()?.destroy()
        // Moves the paused main looper's clock on by one second and runs everything that falls
        // due, including work the teardown above posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * With a null intent Robolectric builds the activity with its default launch intent; setup()
     * then takes it through create, start and resume before the screen settles.
     */
    private fun start(intent: Intent? = null): Screen {
        val controller = if (intent == null) Robolectric.buildActivity(ElevateActivity::class.java)
        else Robolectric.buildActivity(ElevateActivity::class.java, intent)
        // Kept so finish and newIntent reach this same activity.
        this.controller = controller
        return Screen(controller.setup().get()).also { it.settle(40) }
    }

    /**
     * Checks the texts in the given order and stops at the first one waitFor never finds; the
     * failure message carries show()'s dump of the screen.
     */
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
        // Runs before start, so the activity's first connectivity check finds no active network.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        start().sees("You are offline")
    }

    @Test
    fun aDeepLinkStartsOnItsScreen() =
        start(Intent(Intent.ACTION_VIEW, Uri.parse("app1001://movie/movie-2"))).sees("A lighthouse keeper finds a message in a bottle.")

    @Test
    fun aDeepLinkOpensItsScreen() = start().run {
        sees("Popular movies")
        // Delivers the link to the running activity as a new intent, where
        // aDeepLinkStartsOnItsScreen launches the activity with it.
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
        // Waiting for the first page also confirms that sign-in has finished before More is tapped
        // again.
        sees("Popular movies") // sign-in from Settings returns to the first page
        tap("More")
        tap("Settings")
        sees("+971501234567", "Current plan")
    }

    @Test
    fun theSubscribeButtonOpensThePlans() {
        // Signing in before start means the first page already loads for a signed-in user.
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
            // The lock button has no text label, so it is reached as the unlabelled control; its
            // disappearance after Turn on is the sign the change went through.
            tapUnlabelled()
            tap("Turn on")
            awaitUntil { !hasUnlabelled() }
        }
        // Read from the account data source after the screen is done, so the test checks the state
        // the backend holds and not only the UI.
        assertEquals("ON", call { app.accountDataSource.getSafeModeStatus().getOrThrow() })
    }

    /**
     * Opens the asset's detail by its title and presses Play; callers then wait for Pause to
     * confirm that playback started.
     */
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
        // idleFor advances Robolectric's clock, which the video view reads through SystemClock,
        // and runs the player ticks that fall inside the span.
        shadowOf(Looper.getMainLooper()).idleFor(time)
        settle()
    }

    @Test
    fun aFreeAssetPlaysToItsEnd() = start().run {
        play("The Long Road")
        sees("Pause")
        // This span must take the playhead to the asset's end, so that the completion event fires.
        pass(Duration.ofMinutes(91))
        // Completion closes the player on the detail it was started from.
        sees("Two brothers drive across the desert to bring their father home.")
        // Pause being gone shows that the player itself closed, not just that the detail text is
        // visible behind it.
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
        // At least 5 rather than exactly 5, because settle and the tap can let a little more clock
        // time pass before the pause.
        assertTrue(paused >= 5)
        pass(Duration.ofSeconds(5))
        // Five more seconds while paused must leave the label unchanged.
        assertEquals(paused, secondsPlayed())
        tap("Forward 10 seconds")
        // Seeks are exact, so a pause at 5 s reads 15 after Forward and 5 again after Back.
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
            // Leaving the player is the exit that has to store the playhead.
            back()
            playsFromTheSavedPlayhead()
        }
    }

    /** The Long Road's playhead (30 s at least) reaches the backend, and its Play starts from it. */
    private fun Screen.playsFromTheSavedPlayhead() {
        // Polls the backend until movie-1's playhead reaches 30,000 ms; a failed read counts as 0
        // and the polling continues.
        awaitUntil { (call { app.playerDataSource.getPlayhead("movie-1") }.getOrNull() ?: 0L) >= 30_000L }
        sees("Play")
        tap("Play")
        sees("Pause")
        // The local player must resume at or after the saved 30 s, not from the start.
        assertTrue(secondsPlayed() >= 30)
    }

    // Issue 12 (points 4 and 6) and issue 16: the chosen language, the muid, the device's session and push token
    @Test
    fun choosingArabicTurnsTheMoreTabIntoArabic() = start().run {
        sees("More")
        tap("More")
        tap("Language")
        tap("Arabic")
        back()
        sees("المزيد")
    }

    @Test
    fun aPhoneSignInMakesTheMuidForAnalyticsAndSignOutClearsIt() {
        signIn()
        val muid = app.tokenStorage.muid()
        // The tracker has to log exactly this muid, so the check ties the stored muid to what
        // analytics received.
        assertTrue(muid.isNotEmpty() && ShadowLog.getLogsForTag("AnalyticsTracker").any { it.msg.endsWith("setMuid $muid") })
        call { app.accountDataSource.logout() }
        // Logout alone empties the stored muid.
        assertEquals("", app.tokenStorage.muid())
    }

    @Test
    fun aSignInSavesTheDeviceSessionAndPostsThePushToken() {
        signIn()
        // single() also asserts that the backend recorded exactly one session for the sign-in.
        val (id, session) = backend.sessions.values.single()
        assertEquals(id, call { app.sessionPreferences.sessionUuidFlow.first() })
        // Both fields must be sent with the session, matching the app's version and the interface
        // language in use.
        assertEquals(listOf("1.0", "en"), listOf("appVersion", "interfaceLanguage").map { session.getValue(it).jsonPrimitive.content })
        // Exactly one device record must exist, and its token must be the one the Firebase manager
        // reports.
        val token = backend.devices.values.single().getValue("notificationToken").jsonPrimitive.content
        assertEquals(call { app.firebaseManager.getNotificationToken() }, token)
    }

    // issue 13: the app shell's status screens, senders, SuperCell, ISP, family mode, menu analytics
    @Test
    fun maintenanceAndABlockedCountryShowTheirStatusScreens() {
        backend.cms.status = "MAINTENANCE"
        start().run {
            sees("down for maintenance", "Retry")
            // Changed while the maintenance screen is showing, so Retry must fetch the status
            // again instead of reusing the first answer.
            backend.cms.status = "ACTIVE"
            backend.cms.blockedCountries += "AE"
            tap("Retry")
            sees("not available in your country")
        }
    }

    @Test
    fun aVersionBelowTheMinimumIsToldToUpdate() {
        val config = backend.cms.entries.getValue("app-config").jsonObject
        // Adding the pair to the map replaces the existing key, so the config now asks for 99.0
        // while the app reports 1.0, which triggers the update screen.
        backend.cms.entries["app-config"] = JsonObject(config + ("minRequiredVersionAndroid" to JsonPrimitive("99.0")))
        start().sees("A newer version of the app is needed.", "Update")
    }

    @Test
    fun theSuperCellOfferLeadsAnEligibleUserToThePlans() {
        // Registers an ISP login at the backend before sign-in, so that the SuperCell offer is
        // open to this user.
        backend.ispLogins["OSN"] = "sc-1001"
        signIn()
        start().run {
            sees("Claim now")
            tap("Claim now")
            sees("0.0 IQD / monthly", "Ultimate package") // the SuperCell plan
            // After the claim the offer button must be gone.
            assertFalse(has("Claim now"))
        }
    }

    @Test
    fun theInternetProviderActivatesAPackageAtTheBackend() {
        signIn()
        start().run {
            play("Night Market")
            tap("Activate with my internet provider")
            sees("package is now active")
        }
        // Confirms the activation was stored at the backend, not only shown.
        assertTrue(call { app.accountDataSource.getActiveSubscriptions() }.getOrThrow().subscriptions.isNotEmpty())
    }

    @Test
    fun settingsTurnsFamilyModeOff() {
        signIn()
        // Set at the backend before start, so Settings shows On when it first loads.
        call { app.accountDataSource.postSafeModeStatus("ON") }
        start().run {
            sees("More")
            tap("More")
            tap("Settings")
            sees("On")
            tap("Family mode")
            tap("Turn off")
            sees("Off")
        }
        assertEquals("OFF", call { app.accountDataSource.getSafeModeStatus().getOrThrow() })
    }

    @Test
    fun aTabTapLogsTheMenuClick() = start().run {
        sees("Movies")
        tap("Movies")
        // ShadowLog keeps every android.util.Log message, so the tab tap must have logged one that
        // contains this event name.
        assertTrue(ShadowLog.getLogs().any { "trackEvent action.click.menu" in it.msg })
    }

    // issue 14: Cast on its stand-in
    /** Runs [block] with one Cast device present, as the stand-in's setting makes it. */
    private fun <T> withCastDevice(block: () -> T): T {
        // CastDelegate reads this system property to decide whether a device is present.
        System.setProperty(CastDelegate.DEVICE_PROPERTY, "Living room TV")
        try {
            return block()
        } finally {
            // Cleared in finally, so later tests in the same JVM see no device even when the block
            // throws.
            System.clearProperty(CastDelegate.DEVICE_PROPERTY)
        }
    }

    /** Answers the connected dialog with Cast and plays [title], which goes to the Cast device. */
    private fun Screen.cast(title: String) {
        // This dialog appears only when the device is already present as the activity starts.
        sees("Play on the cast device?")
        tap("Play on cast device")
        play(title)
        sees("Stop casting")
    }

    @Test
    fun aPlayedAssetGoesToTheConnectedCastDevice() = start().run {
        sees("Popular movies")
        // A device that appears after the start connects without the dialog.
        withCastDevice {
            // Lets the screen pick up the device that appeared after start.
            settle()
            assertFalse(has("Play on the cast device?"))
            play("The Long Road")
            sees("Stop casting")
            val started = secondsPlayed()
            pass(Duration.ofSeconds(10))
            assertTrue(secondsPlayed() >= started + 10)
            // The position keeps advancing with no local Pause control, so playback runs on the
            // Cast device and not in the local player.
            assertFalse(has("Pause"))
        }
    }

    @Test
    fun aCastSessionsEndSavesThePlayheadTheLocalPlayerStartsFrom() {
        signIn()
        withCastDevice {
            start().run {
                cast("The Long Road")
                pass(Duration.ofSeconds(30))
                // Ending the session must store the playhead, which the local player then resumes
                // from.
                tap("Stop casting")
                playsFromTheSavedPlayhead()
            }
        }
    }

    // Issue 15: EPG programmes, downloads from their store, a category page
    @Test
    fun liveTvShowsProgrammesAndOneOpensItsScreen() = start().run {
        sees("Live TV")
        tap("Live TV")
        sees("Headlines", "Match of the Day")
        tap("World Report")
        sees("News around the clock.")
        tap("Play")
        sees("Pause")
    }

    @Test
    fun aStoredDownloadShowsOnDownloadsAndPlays() {
        // Written before start, so the Downloads screen finds this record in the app's files
        // directory on its first load.
        File(app.filesDir, "downloads.json").writeText("""[{"id": "movie-2", "title": "Harbour Lights", "description": "", "imageUrl": "", "duration": 6000000}]""")
        start().run {
            sees("More")
            tap("More")
            tap("Downloads")
            sees("Harbour Lights")
            tap("Harbour Lights")
            sees("Pause")
        }
    }

    @Test
    fun theCategoryEntryShowsOnlyItsAssets() = start().run {
        sees("More")
        tap("More")
        tap("Drama")
        sees("The Long Road", "The Road Home")
        // Harbour Lights exists in the catalogue, so its absence shows that the category filter is
        // applied.
        assertFalse(has("Harbour Lights"))
    }

    // issue 12: navigation holes
    /** On the sign-in screen: the phone number, then the code the backend sent to it. */
    private fun Screen.signInByPhoneAndCode() {
        type("501234567")
        tap("Send code")
        // The code is stored under the full number, prefix included, so waiting for that key
        // proves the app sent the number in that form.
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
        // The privacy page can be opened from the sign-in screen without signing in.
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
            // Back returns to the first page, and the plans screen does not open a second time.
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
            // Sign in showing again confirms that the profile's sign-out ended the session.
            sees("Sign in")
        }
    }

    @Test
    fun signInFromASubscribeButtonGoesOnToThePlans() = start().run {
        play("Night Market")
        sees("Subscribe")
        tap("Subscribe")
        // The user was not signed in, so Subscribe first leads to sign-in, and the plans must open
        // once it completes.
        signInByPhoneAndCode()
        sees("Watch everything")
    }
}
