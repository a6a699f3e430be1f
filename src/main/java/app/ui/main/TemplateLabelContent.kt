/*
 * Draws a bottom bar label. Entries whose page uses the MORE template show the localized "more"
 * string, and all other entries show their own label.
 */
package app.ui.main

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import localization.localizedStringResource
import menu.PageEntry
import tv.accedo.elevate.domain.model.cms.Page
import tv.app1001.android.R

internal class TemplateLabelContent(
    private val item: PageEntry,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The text stays on one unwrapped line at 10sp. Overflow is Visible, so long labels draw
        // past their bounds rather than being clipped or ellipsized.
        Text(
            text = when {
                item.page.template == Page.Template.MORE -> localizedStringResource(R.string.more)
                else -> item.label
            },
            fontSize = 10.sp,
            overflow = TextOverflow.Visible,
            softWrap = false,
            maxLines = 1,
        )
    }
}
