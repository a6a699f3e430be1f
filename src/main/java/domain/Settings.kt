package domain

// What the settings view model holds, as the domain names it; where the app has the thing under
// another name, the name points there.

typealias AccountRepository = ck.AccountDataSource

typealias SessionRepository = h7.SessionDataSource

typealias SubscriptionService = usecase.ActiveSubscriptionSource

typealias Analytics = tracking.TrackService

typealias Tracker = tracking.EventTracker

/** Creates the user's muid with the backend (MuidProviderImpl.createMuid). */
interface MuidProvider

// Held by the settings view model, which calls none of their members yet.
interface SettingsRepository

interface FeatureFlags

interface Billing
