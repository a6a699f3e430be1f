/*
 * Implements the app shell's sources over the backend. Most delegate to SubscriptionDataSource or
 * AccountDataSource. The status, geo and ISP auto-login sources each make their own GET with the
 * shared ApiClient and read one field of a JSON object. Status and geo fall back to ERROR and to
 * not blocked on any failure, while the other sources return their failures in a Result.
 */
package usecaseimpl

import app.net.requests.ApiClient
import ck.AccountDataSource
import ck.SubscriptionDataSource
import cn.AccedoOneService
import helper.PackageSource
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import timber.log.Timber
import tv.accedo.elevate.domain.model.cms.ApplicationStatus
import tv.accedo.elevate.domain.model.cms.Page
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.domain.model.subscription.SubscriptionStatus
import usecase.ActiveSubscriptionSource
import usecase.FamilyModeRepository
import usecase.GeoBlockChecker
import usecase.IspAutoLoginSource
import usecase.IspCodeSource
import usecase.PageSource
import usecase.SafeModeValueSource
import usecase.SuperCellStateSource
import usecase.SuperCellUserSource
import usecase.UserProfileSource

// The app shell's sources over the backend (ApiClient, AccountDataSourceImpl, AccedoOneService).

/** The service's status for the app; ERROR when the backend can't say. */
class UserProfileSourceImpl(private val client: ApiClient) : UserProfileSource {
    /**
     * Any failure is logged and becomes ERROR. That covers a failed call, a missing status key, or
     * a value that names no constant: valueOf is case-sensitive, so "active" fails.
     */
    override suspend fun fetch(): ApplicationStatus = runCatching {
        ApplicationStatus.valueOf(client.http.get("status").body<JsonObject>().getValue("status").jsonPrimitive.content)
    }.getOrElse { Timber.d(it); ApplicationStatus.ERROR }
}

/** Not blocked unless the backend says so. */
class GeoBlockCheckerImpl(private val client: ApiClient) : GeoBlockChecker {
    /**
     * A failed call, a missing key or a non-boolean value all count as not blocked.
     */
    override suspend fun check(): Boolean = runCatching {
        client.http.get("geo").body<JsonObject>().getValue("blocked").jsonPrimitive.boolean
    }.getOrElse { Timber.d(it); false }
}

/** The highest package among the user's active subscriptions (Free without one); kept in [packages]. */
class ActiveSubscriptionSourceImpl(
    private val subscriptions: SubscriptionDataSource,
    private val packages: PackageSource,
) : ActiveSubscriptionSource {
    /**
     * Only Active subscriptions count, and the largest package code wins. For example, codes 1 and
     * 3 give 3, Ultimate. No active subscription gives 0, Free, and a code past the last constant
     * also falls back to Free.
     */
    override suspend fun fetch(): Result<PackageType> = subscriptions.getActivateSubscription().map { response ->
        val codes = response.subscriptions.filter { it.status == SubscriptionStatus.Active }.map { it.packageCode }
        // The package is stored in packages before it is returned. A failed fetch never reaches
        // this map, so it leaves packages unchanged.
        PackageType.valueFor(codes.maxOrNull() ?: 0).also(packages::update)
    }
}

class IspCodeSourceImpl(private val subscriptions: SubscriptionDataSource) : IspCodeSource {
    override suspend fun fetch() = subscriptions.getISPActivation()
}

/** The ISP's auto-login answers with the code of its customer's SuperCell account. */
class IspAutoLoginSourceImpl(private val client: ApiClient) : IspAutoLoginSource {
    override suspend fun login(url: String): Result<String> = runCatching {
        // A leading slash is stripped before the GET, so "/isp/login" is requested as "isp/login".
        // A missing code field fails the Result.
        client.http.get(url.removePrefix("/")).body<JsonObject>().getValue("code").jsonPrimitive.content
    }
}

class SuperCellUserSourceImpl(private val subscriptions: SubscriptionDataSource) : SuperCellUserSource {
    override suspend fun fetch(url: String, code: String) = subscriptions.getSuperCellUser(code, "")
}

class SuperCellStateSourceImpl(private val subscriptions: SubscriptionDataSource) : SuperCellStateSource {
    /**
     * Passes isp before email, the reverse of this method's own parameter order.
     */
    override suspend fun check(email: String, isp: String) = subscriptions.checkEligibilitySuperCell(isp, email)
}

class SafeModeValueSourceImpl(private val account: AccountDataSource) : SafeModeValueSource {
    override suspend fun load() = account.getSafeModeStatus()
}

/** Fails unless the backend takes the new value. */
class FamilyModeRepositoryImpl(private val account: AccountDataSource) : FamilyModeRepository {
    /**
     * A false answer becomes an IllegalStateException inside the Result through mapCatching, so
     * callers see a failure rather than nothing.
     */
    override suspend fun apply(value: String): Result<Unit> =
        account.postSafeModeStatus(value).mapCatching { accepted -> check(accepted) { "Family mode not changed" } }
}

class CmsPageSource(private val cms: AccedoOneService) : PageSource {
    override suspend fun fetch(id: String): Result<Page> = runCatching {
        // Fields missing from the entry take Page's declared defaults. A decode error or a failed
        // fetch becomes a failed Result.
        ApiClient.json.decodeFromJsonElement(Page.serializer(), cms.getEntry(id))
    }
}
