package dates

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Epoch milliseconds as a day, e.g. "5 Mar 2025". */
fun Long.formatDate(): String = SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(Date(this))
