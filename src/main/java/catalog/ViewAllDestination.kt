package catalog

import android.net.Uri

/**
 * The "see all" screen of a row: the row's title and query, which list it is (1 continue watching,
 * 2 recommendations, 3 a page row), how its items are drawn (1 wide, 2 portrait, 3 category,
 * 4 recommendation, 5 continue watching) and whether it is live.
 */
object ViewAllDestination {
    const val route = "view-all?title={title}&query={query}&type={type}&itemType={itemType}&live={live}"

    fun createRoute(title: String, query: String, type: Int, itemType: Int, live: Boolean) =
        "view-all?title=${Uri.encode(title)}&query=${Uri.encode(query)}&type=$type&itemType=$itemType&live=$live"
}
