/*
 * Shows the cancel-subscription confirmation only while show is true.
 */
package dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import localization.localizedStringResource
import tv.app1001.android.R

/** Asks to confirm a cancellation: onConfirm cancels, onCancel keeps, onDismiss closes. */
@Composable
fun CancelDialog(show: Boolean, onConfirm: () -> Unit, onDismiss: () -> Unit, onCancel: () -> Unit) {
    // Returning here composes nothing. No button sets show to false, so the caller must hide the
    // dialog after any callback.
    if (!show) return
    // The confirm button reuses the title's string as its label.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(localizedStringResource(R.string.cancelSubscription)) },
        text = { Text(localizedStringResource(R.string.cancelSubscriptionQuestion)) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(localizedStringResource(R.string.cancelSubscription)) } },
        dismissButton = { TextButton(onClick = onCancel) { Text(localizedStringResource(R.string.keepSubscription)) } },
    )
}
