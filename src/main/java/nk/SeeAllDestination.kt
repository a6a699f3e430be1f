package nk

/** The "see all" route of a row: the same destination (one route constant) as catalog.ViewAllDestination. */
typealias SeeAllDestination = catalog.ViewAllDestination
