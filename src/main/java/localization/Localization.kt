package localization

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import java.util.Locale
import resources.StringResourceProvider

/** The CMS strings and the layout direction they are written for. */
data class AppLocalization(
    val layoutDirection: LayoutDirection = LayoutDirection.Ltr,
    val strings: Map<String, String> = emptyMap(),
)

/** The CMS string named like the resource, else the resource itself. */
@Composable
fun localizedStringResource(@StringRes id: Int): String =
    StringResourceProvider[LocalContext.current.resources.getResourceEntryName(id)] ?: stringResource(id)

/** As above, with the resource in [language] where the CMS has no such string. */
@Composable
fun localizedStringResource(@StringRes id: Int, language: String): String {
    val context = LocalContext.current
    val inLanguage = Configuration(context.resources.configuration).apply { setLocale(Locale(language)) }
    return StringResourceProvider[context.resources.getResourceEntryName(id)] ?: context.createConfigurationContext(inLanguage).getString(id)
}

/** The string with this name: from the CMS, else the app's string resource, else the name itself. */
@Composable
fun stringResourceByName(name: String): String = stringByName(LocalContext.current, name)

internal fun stringByName(context: Context, name: String): String {
    StringResourceProvider[name]?.let { return it }
    val id = context.resources.getIdentifier(name, "string", context.packageName)
    return if (id != 0) context.getString(id) else name
}
