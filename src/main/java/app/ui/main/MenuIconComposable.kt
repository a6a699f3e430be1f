/*
 * Draws a 24 dp menu icon for a page entry by looking up a drawable whose resource name is the
 * entry's iconName, and uses the entry title as the icon's content description.
 */
package app.ui.main

import android.content.Context
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import hj.PageEntry
import tv.app1001.android.R

internal class MenuIconComposable(
    val context: Context,
    val item: PageEntry,
) {
    @Composable
    operator fun invoke() {
        val itemImage = item.iconName
        // Falls back to the placeholder when the drawable can't be resolved.
        var iconId = R.drawable.icon_placeholder
        // Any exception thrown during the lookup is swallowed, so the placeholder id is kept and
        // drawing still goes ahead.
        try {
            // getIdentifier returns 0 when this package has no drawable with that name; the check
            // below leaves the placeholder in that case.
            val resolvedId = context.resources.getIdentifier(itemImage, "drawable", context.packageName)
            if (resolvedId != 0) {
                iconId = resolvedId
            }
        } catch (e: Exception) {
        }
        Icon(
            painter = painterResource(iconId),
            contentDescription = item.title,
            modifier = Modifier.size(24.dp),
        )
    }
}
