/*
 * Signs a user in by phone in two steps. PhoneNumberEntry asks the backend through
 * accountDataSource to send a code to the country code and number, then hands the numbers on.
 * OtpEntry keeps the typed digits, validates a complete code against the full number and passes
 * the result to OtpValidationEffect, whose events come back through the same handler. Each screen
 * keeps its own LoadingState, which blocks a second request while one is running.
 */
package app.ui.phonenumber

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.ui.entry.clearTextContent
import components.AppScaffold
import components.BackTopBar
import kotlinx.coroutines.launch
import state.LoadingState
import theme.AppTheme
import tv.accedo.elevate.app.ElevateApplication
import tv.accedo.elevate.feature.login.ui.otp.OtpDismissAction
import tv.accedo.elevate.feature.login.ui.otp.OtpEvent
import tv.accedo.elevate.feature.login.ui.otp.OtpInputHandler
import tv.accedo.elevate.feature.login.ui.otp.OtpValidationEffect
import tv.app1001.android.R
import validation.ValidationResult

/** The length of the codes the backend sends by SMS. */
internal const val OTP_LENGTH = 6

/**
 * The phone number to sign in with: the backend sends it a code by SMS, then [onSent] gets the full
 * number, the number and the country code.
 */
@Composable
internal fun PhoneNumberEntry(title: String, onBack: () -> Unit, onSent: (String, String, String) -> Unit, footer: @Composable () -> Unit = {}) {
    val app = LocalContext.current.applicationContext as ElevateApplication
    val scope = rememberCoroutineScope()
    val loading = remember { LoadingState() }
    // Prefilled but editable; it is joined to the number with no separator, so +971 and 501234567
    // give +971501234567.
    var countryCode by remember { mutableStateOf(TextFieldValue("+971")) }
    var phone by remember { mutableStateOf(TextFieldValue()) }
    var failed by remember { mutableStateOf(false) }
    AppScaffold(topBar = { BackTopBar(title.ifEmpty { stringResource(R.string.signIn) }, onBack) }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedTextField(countryCode, { countryCode = it }, label = { Text(stringResource(R.string.countryCode)) })
            OutlinedTextField(
                phone, { phone = it },
                label = { Text(stringResource(R.string.phoneNumber)) },
                trailingIcon = clearTextContent(phone) { phone = it },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            )
            if (failed) Text(stringResource(R.string.codeNotSent), color = AppTheme.colors.error)
            Button(
                onClick = {
                    loading.setLoading(true)
                    scope.launch {
                        // The request returns a Result instead of throwing; a failure only sets
                        // failed, which shows the codeNotSent line above the button.
                        val sent = app.accountDataSource.validateNumber(countryCode.text, phone.text)
                        // Loading is cleared before the outcome is read, so the button is enabled
                        // again after a success or a failure.
                        loading.setLoading(false)
                        failed = sent.isFailure
                        // The argument order (full number, number, country code) matches the parts
                        // of the code route that CollectPhoneNumberGraph registers.
                        if (sent.isSuccess) onSent(countryCode.text + phone.text, phone.text, countryCode.text)
                    }
                },
                enabled = !loading.isLoading && phone.text.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.sendCode)) }
            // Drawn below the button; the default draws nothing.
            footer()
        }
    }
}

/** The code sent to [fullNumber]: a complete code is checked with the backend, which signs the user in. */
@Composable
internal fun OtpEntry(fullNumber: String, onBack: () -> Unit, onVerified: () -> Unit) {
    val app = LocalContext.current.applicationContext as ElevateApplication
    val scope = rememberCoroutineScope()
    val loading = remember { LoadingState() }
    // Digits only, never longer than OTP_LENGTH, because the field's change handler filters and
    // trims before storing.
    var code by remember { mutableStateOf("") }
    // Null until a check finishes, and reset to null on every edit, so the wrong-code line
    // disappears while the user types.
    var result by remember { mutableStateOf<ValidationResult?>(null) }
    val onEvent: (OtpEvent) -> Unit = { event ->
        when (event) {
            is OtpEvent.Loading -> loading.setLoading(event.isLoading)
            // Partial codes are ignored, and so is a Complete event that arrives while a check is
            // already running.
            OtpEvent.Complete -> if (code.length == OTP_LENGTH && !loading.isLoading) {
                loading.setLoading(true)
                scope.launch {
                    // Only whether the call succeeded is kept.
                    result = ValidationResult(app.accountDataSource.validateOtp(code, fullNumber).isSuccess)
                    loading.setLoading(false)
                }
            }
            OtpEvent.Verified -> onVerified()
        }
    }
    // The first argument stores each new code and clears the last result.
    val input = OtpInputHandler({ code = it; result = null }, LocalSoftwareKeyboardController.current, loading, onEvent)
    // Keyed on the result, so the effect runs once for each new result and not on every
    // recomposition.
    result?.let { LaunchedEffect(it) { OtpValidationEffect(it, onEvent) } }
    AppScaffold(topBar = { BackTopBar(stringResource(R.string.otpCode), OtpDismissAction(onEvent, onBack)) }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(stringResource(R.string.otpSentTo, fullNumber))
            // For example, typing "12a3456789" keeps the digits "123456789", trims them to
            // "123456" and reports the code as complete.
            OutlinedTextField(
                code,
                { value -> value.filter(Char::isDigit).take(OTP_LENGTH).let { input(it, it.length == OTP_LENGTH) } },
                label = { Text(stringResource(R.string.otpCode)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            )
            // Shown only after a check has failed, not while no result exists yet.
            if (result?.isVerified == false) Text(stringResource(R.string.wrongCode), color = AppTheme.colors.error)
            if (loading.isLoading) CircularProgressIndicator()
        }
    }
}
