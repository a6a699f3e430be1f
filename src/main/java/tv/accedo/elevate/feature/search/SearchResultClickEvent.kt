package tv.accedo.elevate.feature.search

import tracking.AnalyticsEvent
import tracking.TrackingEventBuilder
import tv.accedo.elevate.domain.model.Asset

/** The event of a search result's click, labelled by [AssetClickTracker]. */
fun SearchResultClickEvent(asset: Asset): AnalyticsEvent = TrackingEventBuilder().apply(AssetClickTracker(asset)).build()
