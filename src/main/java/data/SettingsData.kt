package data

import ck.AccountDataSource
import domain.Billing
import domain.FeatureFlags
import domain.MuidProvider
import domain.SettingsRepository
import pl.AuthStateSource

typealias AccountRepositoryImpl = mm.AccountDataSourceImpl

typealias SessionRepositoryImpl = h7.SessionDataSourceImpl

typealias SubscriptionServiceImpl = usecaseimpl.ActiveSubscriptionSourceImpl

typealias AnalyticsImpl = tracking.TrackService

typealias TrackerImpl = tracking.EventTracker

class MuidProviderImpl(private val account: AccountDataSource) : MuidProvider {
    /** The stored muid, or a new one from the backend when none is stored. */
    suspend fun createMuid() = account.createUserMuid()
}

/** The signed-in user, as the sign-in reports it. */
class AuthStateLoader(private val source: AuthStateSource) {
    fun observeAuthState() = source.state
}

class SettingsRepositoryImpl : SettingsRepository

class FeatureFlagsImpl : FeatureFlags

class BillingImpl : Billing
