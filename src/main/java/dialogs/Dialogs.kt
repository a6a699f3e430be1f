/*
 * Holds the app's alert dialogs, each driven by plain callbacks. All except ErrorDialog take a
 * show flag that makes them compose nothing when false. Only CastConnectedDialog calls onDismiss
 * after its choice buttons; the others leave hiding to the caller through show.
 */
package dialogs

import androidx.annotation.StringRes
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import localization.localizedStringResource
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.app1001.android.R

/** An error message with one OK button. */
@Composable
fun ErrorDialog(@StringRes message: Int, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // Without a show flag, this dialog is on screen whenever the caller composes it. A tap outside
    // and pressing OK go to separate callbacks.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(localizedStringResource(android.R.string.ok)) } },
        text = { Text(localizedStringResource(message)) },
    )
}

/**
 * The SuperCell offer. An eligible premium user can claim the package (onConfirm); anyone else
 * subscribes through SuperCell (onSubscribe). "Later" dismisses.
 */
@Composable
fun SuperCellDialog(
    show: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onSubscribe: () -> Unit,
    isEligibleSuperCellPremium: Boolean,
    packageType: PackageType,
) {
    // A tap outside and the Later button both go to onDismiss.
    if (!show) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(localizedStringResource(R.string.superCellTitle)) },
        text = {
            Text(
                if (isEligibleSuperCellPremium) {
                    // The eligible message is a format string, and packageType.name fills its
                    // placeholder through String.format.
                    localizedStringResource(R.string.superCellEligibleMessage)
                        .format(packageType.name)
                } else {
                    localizedStringResource(R.string.superCellSubscribeMessage)
                }
            )
        },
        confirmButton = {
            if (isEligibleSuperCellPremium) {
                // The same eligibility flag picks both the text and the button. The eligible
                // message therefore always pairs with claiming, and the other message with
                // subscribing.
                TextButton(onClick = onConfirm) { Text(localizedStringResource(R.string.claimNow)) }
            } else {
                TextButton(onClick = onSubscribe) { Text(localizedStringResource(R.string.subscribe)) }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(localizedStringResource(R.string.later)) } },
    )
}

/** Asks whether to turn family (safe) mode on or off. */
@Composable
fun SafeModeDialog(show: Boolean, onDismiss: () -> Unit, onEnable: () -> Unit, onDisable: () -> Unit) {
    // Neither button closes the dialog. onEnable and onDisable run alone, so the caller must set
    // show to false.
    if (!show) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(localizedStringResource(R.string.safeModeTitle)) },
        text = { Text(localizedStringResource(R.string.safeModeMessage)) },
        confirmButton = { TextButton(onClick = onEnable) { Text(localizedStringResource(R.string.turnOn)) } },
        dismissButton = { TextButton(onClick = onDisable) { Text(localizedStringResource(R.string.turnOff)) } },
    )
}

/** A cast device connected: onResult(true) plays on it, onResult(false) stays on the phone. Either closes. */
@Composable
fun CastConnectedDialog(show: Boolean, onDismiss: () -> Unit, onResult: (Boolean) -> Unit) {
    if (!show) return
    // Each choice reports first and closes second, so onResult runs before onDismiss hides the
    // dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(localizedStringResource(R.string.castConnectedTitle)) },
        text = { Text(localizedStringResource(R.string.castConnectedMessage)) },
        confirmButton = {
            TextButton(onClick = { onResult(true); onDismiss() }) { Text(localizedStringResource(R.string.playOnCast)) }
        },
        dismissButton = {
            TextButton(onClick = { onResult(false); onDismiss() }) { Text(localizedStringResource(R.string.stayOnPhone)) }
        },
    )
}
