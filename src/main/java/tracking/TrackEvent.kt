/*
 * Gives TrackingEventBuilder the name TrackEvent used by other callers.
 */
package tracking

/**
 * An alias only, so both names refer to the same class.
 */
typealias TrackEvent = TrackingEventBuilder
