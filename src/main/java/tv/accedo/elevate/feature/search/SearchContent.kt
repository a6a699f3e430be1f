/*
 * Builds a composable lambda that shows a full-width, padded row holding one uppercase cancel
 * button. Tapping the button calls the supplied onCancel and then sets the caller-owned isVisible
 * state to true.
 */
package tv.accedo.elevate.feature.search

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.reflect.KFunction0
import tv.app1001.android.R

internal fun searchContent(
    onCancel: KFunction0<Unit>,
    isVisible: MutableState<Boolean>,
): @Composable () -> Unit = {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(16.dp),
    ) {
        // onCancel() runs before isVisible is set to true, so the callback sees the flag still at
        // its old value.
        TextButton(
            onClick = {
                onCancel()
                isVisible.value = true
            },
        ) {
            // String.uppercase() with no argument uses the root locale, so the label's casing does
            // not depend on the device language.
            Text(text = stringResource(R.string.cancel).uppercase())
        }
    }
}
