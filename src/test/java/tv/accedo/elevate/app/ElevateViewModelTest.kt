/*
 * Tests ElevateViewModel on the stub backend through BackendTest, which has fetched the CMS
 * configuration before each test. loaded() takes the view model from the app and turns the looper
 * until its status leaves NO_OP. Tests change the backend's CMS status, CMS entries and ispLogins
 * to steer what gets loaded. They cover the active configuration and its routes, the offline,
 * maintenance and error states, family mode, the required app version, clearing the refresh loop,
 * and the superCell offer.
 */
package tv.accedo.elevate.app

import android.net.ConnectivityManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.BackendTest
import tv.accedo.elevate.domain.model.cms.ApplicationStatus
import tv.accedo.elevate.domain.model.subscription.EligibilityStatus
import tv.accedo.elevate.domain.model.subscription.PackageType

@RunWith(RobolectricTestRunner::class)
class ElevateViewModelTest : BackendTest() {
    /**
     * Waiting for any status other than NO_OP means loading has ended, so each test reads the
     * settled state.
     */
    private fun loaded(): ElevateViewModel = app.elevateViewModel().also { vm ->
        awaitUntil { vm.uiStateFlow.value.status != ApplicationStatus.NO_OP }
    }

    @Test
    fun configurationFromTheCmsMakesTheAppActive() {
        val state = loaded().uiStateFlow.value
        assertEquals(ApplicationStatus.ACTIVE, state.status)
        // The top navigation routes, in the order the CMS configuration lists them.
        assertEquals(listOf("page/home", "page/movies", "page/shows", "epg", "settings", "downloads", "category/drama?title=Drama", "my-content", "terms", "help", "profile/languageSelection"), state.navigationItems.map { it.route })
        assertEquals("home", state.startingNavigationItem?.page?.id)
        assertEquals("movie/{assetId}?autoPlay={autoPlay}", state.navigationEntries.first().route)
        assertEquals(6, state.navigationEntries.size)
    }

    @Test
    fun statusFollowsNetworkServiceAndRoutes() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Both the default network and the active network info are cleared, so the view model sees
        // no network and must report OFFLINE.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(ApplicationStatus.OFFLINE, loaded().uiStateFlow.value.status)
    }

    @Test
    fun maintenanceAndMissingRoutesAreShownAsSuch() {
        // The status comes from the CMS answer, so MAINTENANCE there becomes
        // ApplicationStatus.MAINTENANCE.
        backend.cms.status = "MAINTENANCE"
        assertEquals(ApplicationStatus.MAINTENANCE, loaded().uiStateFlow.value.status)

        backend.cms.status = "ACTIVE"
        val config = backend.cms.entries.getValue("app-config").jsonObject
        // Without topNavigationRoutes in the app-config entry there is nothing to build navigation
        // from, and the view model must report ERROR.
        backend.cms.entries["app-config"] = JsonObject(config - "topNavigationRoutes")
        assertEquals(ApplicationStatus.ERROR, loaded().uiStateFlow.value.status)
    }

    @Test
    fun familyModeIsTurnedOnThenOffThroughTheBackend() {
        // Family mode is checked against the backend's safe mode status, which is read for the
        // signed-in user, so this test signs in first.
        signIn("+971500000001")
        val vm = loaded()
        vm.processEvent(ApplicationEvent.SetFamilyMode("ON"))
        awaitUntil { vm.familyModeStateFlow.value.isEnabled }
        // The view model's flag and the backend's safe mode status must agree after each change.
        assertEquals("ON", call { app.accountDataSource.getSafeModeStatus().getOrThrow() })

        vm.processEvent(ApplicationEvent.SetFamilyMode("OFF"))
        awaitUntil { !vm.familyModeStateFlow.value.isEnabled }
        assertEquals("OFF", call { app.accountDataSource.getSafeModeStatus().getOrThrow() })
    }

    @Test
    fun anAppOlderThanTheRequiredVersionRaisesTheUpdateFlag() {
        val vm = loaded()
        // The check runs without any waiting: 1.0.0 leaves updateRequiredFlow false, while 0.9.5
        // sets it.
        vm.processEvent(ApplicationEvent.CheckAppVersion(ApplicationEvent.AppInfo("1.0.0")))
        assertFalse(vm.updateRequiredFlow.value)
        vm.processEvent(ApplicationEvent.CheckAppVersion(ApplicationEvent.AppInfo("0.9.5")))
        assertTrue(vm.updateRequiredFlow.value)
    }

    @Test
    fun clearingTheViewModelStopsItsRefreshLoop() {
        val store = ViewModelStore()
        // The view model is built through a ViewModelProvider on its own store. store.clear() then
        // runs its onCleared, which must cancel the job that ScheduleRefresh started.
        val vm = ViewModelProvider(store, app.elevateViewModelFactory)[ElevateViewModel::class.java]
        vm.processEvent(ApplicationEvent.ScheduleRefresh(60_000, 60_000))
        store.clear()
        assertTrue(vm.refreshJob!!.isCancelled)
    }

    @Test
    fun superCellUsersAreOfferedWhatTheyMayClaim() {
        // The stub answers the superCell lookup with this id, and the two ids used here lead to
        // different offers.
        backend.ispLogins["OSN"] = "sc-1001"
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
        // The test waits for the second user's name, because the first user's state stays in place
        // until the new load lands.
        awaitUntil { vm.superCellStateFlow.value.superCellUserName == "player2002" }
        vm.superCellStateFlow.value.run {
            assertEquals(EligibilityStatus.NOT_ELIGIBLE.name, status)
            assertFalse(isEligibleSuperCellPremium)
            assertEquals("supercell://store", url)
        }
    }
}
