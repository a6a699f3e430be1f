package app.ui.profile

import app.ui.page.Message
import app.ui.page.Screen
import app.ui.page.application
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import kotlinx.coroutines.launch
import localization.localizedStringResource
import theme.AppTheme
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.cms.Page
import tv.app1001.android.R

const val profileRoute = "profile"

/** The route the language entry is registered under; the profile's language action opens it. */
const val languageSelectionRoute = "profile/languageSelection"

/** The interface languages the app offers: language code and the string naming it. */
private val languages = listOf("en" to R.string.languageEnglish, "ar" to R.string.languageArabic)

/** The language the app's interface is in now: the one chosen, else the device's. */
@Composable
private fun currentLanguage(): String =
    application.sessionPreferences.interfaceLanguage.collectAsState(LocalConfiguration.current.locales[0].language).value

/**
 * The user's profile: who is signed in, the interface language (a tap opens the choice, onLanguage)
 * and sign-out, after which the screen is left (onPop).
 */
fun NavGraphBuilder.profileScreen(
    page: Page,
    onUp: () -> Unit,
    onLanguage: () -> Unit,
    onLanguageSet: (String) -> Unit,
    onPop: () -> Unit,
) {
    composable(profileRoute) {
        val app = application
        val scope = rememberCoroutineScope()
        val auth by app.authStateProvider.state.collectAsState()
        val language = currentLanguage()
        Screen(page.title, onUp) {
            Column {
                when (val user = auth) {
                    is AuthState.LoggedIn -> Text(user.phoneNumber.ifEmpty { user.email }, Modifier.padding(16.dp), color = AppTheme.colors.onBackground)
                    else -> Message(R.string.profileSignedOut)
                }
                Row(Modifier.fillMaxWidth().clickable(onClick = onLanguage).padding(16.dp)) {
                    Text(localizedStringResource(R.string.language), Modifier.weight(1f), color = AppTheme.colors.onBackground)
                    languages.firstOrNull { it.first == language }?.let { Text(localizedStringResource(it.second), color = AppTheme.colors.secondary) }
                }
                if (auth.isLoggedIn()) TextButton(onClick = {
                    scope.launch {
                        runCatching { app.accountDataSource.logout() }
                        onPop()
                    }
                }) { Text(localizedStringResource(R.string.signOut)) }
            }
        }
    }
}

/** The interface languages, the current one marked; choosing one hands its code to onLanguageSet. */
fun NavGraphBuilder.languageSelectionScreen(onUp: () -> Unit, onLanguageSet: (String) -> Unit) {
    composable(languageSelectionRoute) {
        val language = currentLanguage()
        Screen(localizedStringResource(R.string.language), onUp) {
            Column {
                languages.forEach { (code, name) ->
                    Row(Modifier.fillMaxWidth().clickable { onLanguageSet(code) }.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = code == language, onClick = { onLanguageSet(code) })
                        Text(localizedStringResource(name), color = AppTheme.colors.onBackground)
                    }
                }
            }
        }
    }
}
