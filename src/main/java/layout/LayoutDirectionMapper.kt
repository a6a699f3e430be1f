package layout

import androidx.compose.ui.unit.LayoutDirection

object LayoutDirectionMapper {
    /** RTL for "RTL" in any case, else LTR. */
    fun fromName(name: String): LayoutDirection =
        if (name.equals("RTL", ignoreCase = true)) LayoutDirection.Rtl else LayoutDirection.Ltr
}
