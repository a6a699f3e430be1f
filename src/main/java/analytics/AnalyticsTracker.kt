package analytics

// The feature screens' names for the one analytics facade (tracking.TrackService, through EventTracker).

typealias AnalyticsTracker = tracking.EventTracker

typealias CaEvent = tracking.TrackingEventBuilder
