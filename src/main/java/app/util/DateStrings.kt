package app.util

import dates.formatDate

/** Epoch milliseconds as a day; the same form as dates.formatDate. */
fun Long.asString(): String = formatDate()
