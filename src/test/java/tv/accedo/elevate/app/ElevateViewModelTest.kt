package tv.accedo.elevate.app

import android.net.ConnectivityManager
import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.net.requests.ApiClient
import stub.backend.StubBackend
import tv.accedo.elevate.domain.model.cms.ApplicationStatus
import tv.accedo.elevate.domain.model.subscription.EligibilityStatus
import tv.accedo.elevate.domain.model.subscription.PackageType

@RunWith(RobolectricTestRunner::class)
class ElevateViewModelTest {
    private lateinit var backend: StubBackend
    private val app get() = RuntimeEnvironment.getApplication() as ElevateApplication

    @Before
    fun setUp() {
        backend = StubBackend(port = 0).start()
        ApiClient.baseUrl = backend.url
    }

    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut()
        backend.stop()
    }

    private fun awaitUntil(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("The view model did not get there")
    }

    /** Backend calls run off the main thread, whose looper this test turns. */
    private fun <T> call(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        awaitUntil { result.isCompleted }
        return runBlocking { result.await() }
    }

    private fun loaded(): ElevateViewModel = app.elevateViewModel().also { vm ->
        awaitUntil { vm.uiStateFlow.value.status != ApplicationStatus.NO_OP }
    }

    @Test
    fun configurationFromTheCmsMakesTheAppActive() {
        val state = loaded().uiStateFlow.value
        assertEquals(ApplicationStatus.ACTIVE, state.status)
        assertEquals(listOf("page/home", "page/movies", "page/shows", "epg", "settings", "downloads", "my-content", "terms", "help"), state.extraEntries.map { it.route })
        assertEquals("home", state.statusInfo?.page?.id)
        assertEquals("movie/{assetId}?autoPlay={autoPlay}", state.entries.first().route)
        assertEquals(6, state.entries.size)
    }

    @Test
    fun statusFollowsNetworkServiceAndRoutes() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(ApplicationStatus.OFFLINE, loaded().uiStateFlow.value.status)
    }

    @Test
    fun maintenanceAndMissingRoutesAreShownAsSuch() {
        backend.cms.status = "MAINTENANCE"
        assertEquals(ApplicationStatus.MAINTENANCE, loaded().uiStateFlow.value.status)

        backend.cms.status = "ACTIVE"
        val config = backend.cms.entries.getValue("app-config").jsonObject
        backend.cms.entries["app-config"] = JsonObject(config - "topNavigationRoutes")
        assertEquals(ApplicationStatus.ERROR, loaded().uiStateFlow.value.status)
    }

    @Test
    fun familyModeIsTurnedOnThenOffThroughTheBackend() {
        call {
            app.accountDataSource.validateNumber("+971", "500000001").getOrThrow()
            app.accountDataSource.validateOtp(backend.sentCodes.getValue("+971500000001"), "+971500000001").getOrThrow()
        }
        val vm = loaded()
        vm.processEvent(ApplicationEvent.SetFamilyMode("ON"))
        awaitUntil { vm.familyModeStateFlow.value.isEnabled }
        assertEquals("ON", call { app.accountDataSource.getSafeModeStatus().getOrThrow() })

        vm.processEvent(ApplicationEvent.SetFamilyMode("OFF"))
        awaitUntil { !vm.familyModeStateFlow.value.isEnabled }
        assertEquals("OFF", call { app.accountDataSource.getSafeModeStatus().getOrThrow() })
    }

    @Test
    fun anAppOlderThanTheRequiredVersionRaisesTheUpdateFlag() {
        val vm = loaded()
        vm.processEvent(ApplicationEvent.CheckAppVersion(ApplicationEvent.AppInfo("1.0.0")))
        assertFalse(vm.vpnErrorFlow.value)
        vm.processEvent(ApplicationEvent.CheckAppVersion(ApplicationEvent.AppInfo("0.9.5")))
        assertTrue(vm.vpnErrorFlow.value)
    }

    @Test
    fun superCellUsersAreOfferedWhatTheyMayClaim() {
        val vm = loaded()
        vm.processEvent(ApplicationEvent.LoadSuperCellData)
        awaitUntil { vm.superCellStateFlow.value.superCellUserName.isNotEmpty() }
        vm.superCellStateFlow.value.run {
            assertEquals(EligibilityStatus.ELIGIBLE.name, status)
            assertTrue(isEligible && isEligibleSuperCellPremium)
            assertEquals(PackageType.Ultimate, packageType)
        }

        backend.ispLogins["OSN"] = "sc-2002"
        vm.processEvent(ApplicationEvent.LoadSuperCellData)
        awaitUntil { vm.superCellStateFlow.value.superCellUserName == "player2002" }
        vm.superCellStateFlow.value.run {
            assertEquals(EligibilityStatus.NOT_ELIGIBLE.name, status)
            assertFalse(isEligibleSuperCellPremium)
            assertEquals("supercell://store", url)
        }
    }
}
