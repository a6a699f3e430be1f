package usecase

import android.content.Context
import tv.accedo.elevate.domain.model.cms.ApplicationConfiguration
import tv.accedo.elevate.domain.model.cms.ApplicationStatus
import tv.accedo.elevate.domain.model.cms.Page
import tv.accedo.elevate.domain.model.isp.ISPResponse
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.domain.model.subscription.SuperCellStateResponse
import tv.accedo.elevate.domain.model.subscription.SuperCellUserResponse

// What the app shell (ElevateViewModel) reads, each from the data layer.

/** The signed-in user's packages, fetched from the backend. */
interface ActiveSubscriptionSource {
    suspend fun fetch(): Result<PackageType>
}

/** The service's own status for this app (active, or under maintenance). */
interface UserProfileSource {
    suspend fun fetch(): ApplicationStatus
}

interface ConfigSource {
    suspend fun fetch(): ApplicationConfiguration
}

/** Whether the service is not offered where the user is. */
interface GeoBlockChecker {
    suspend fun check(): Boolean
}

interface ContextProvider {
    val context: Context
}

/** Signs in at the ISP's auto-login address; gives the ISP's code for the user. */
interface IspAutoLoginSource {
    suspend fun login(url: String): Result<String>
}

/** The ISP the user is on. */
interface IspCodeSource {
    suspend fun fetch(): Result<ISPResponse>
}

interface SuperCellUserSource {
    suspend fun fetch(url: String, code: String): Result<SuperCellUserResponse>
}

interface SuperCellStateSource {
    suspend fun check(email: String, isp: String): Result<SuperCellStateResponse>
}

/** The stored family-mode (safe mode) value, ON or OFF. */
interface SafeModeValueSource {
    suspend fun load(): Result<String>
}

/** Turns family mode ON or OFF at the backend. */
interface FamilyModeRepository {
    suspend fun apply(value: String): Result<Unit>
}

/** A CMS page with its rows, by id. */
interface PageSource {
    suspend fun fetch(id: String): Result<Page>
}

data class AppSettings(val enableSafeMode: Boolean)

interface AppSettingsSource {
    fun get(): AppSettings
}

// Held by the view model for the screens it serves; it calls none of their members.
interface AppConfigSource
interface InstallSourceChecker
interface StringSource
interface IspActivationSource
interface SessionSource
interface AuthSource
interface IspSafeModeSource
interface SettingsSource
interface SubscriptionStore
