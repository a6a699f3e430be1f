/*
 * Lays out the plans screen's footer as one column with 8 dp spacing, mirrored to the given layout
 * direction. It has no state of its own. Every value comes from the caller, and every tap goes
 * back through the callbacks. The subscription-status row appears only when the caller sets
 * isStatusVisible.
 */
package subscriptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.ui.subscription.StatusTextRow
import app.ui.subscription.TermsAndPrivacyLinks
import localization.localizedStringResource
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.feature.subscription.screens.subscription.SubscriptionScreenComposables
import tv.accedo.elevate.feature.subscription.screens.subscription.SubscriptionStatus
import tv.app1001.android.R

/**
 * The plans screen's foot: the user's package and, once the store was asked, their subscription
 * status; the subscribe and close buttons and the terms and privacy links.
 */
@Composable
fun BenefitAndPlanupdate(
    isStatusVisible: Boolean,
    subscriptionStatus: SubscriptionStatus,
    isLoading: Boolean,
    layoutDirection: LayoutDirection,
    onSubscribe: () -> Unit,
    onClose: () -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
    packageType: PackageType,
) {
    // Overrides the ambient direction for everything inside, so the rows and links follow the
    // supplied direction rather than the device's.
    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Shows the package's enum name; the value is highlighted unless the package is free.
            StatusTextRow(stringResource(R.string.currentPlan), packageType.name, highlighted = !packageType.isFree())
            // Hidden until the store has been asked, so a default Free status is not shown as if
            // it were the real one.
            if (isStatusVisible) {
                // The status value is highlighted for every status except Free.
                StatusTextRow(stringResource(R.string.subscriptionStatus), subscriptionStatus.name, highlighted = subscriptionStatus != SubscriptionStatus.Free)
            }
            // Disabled while isLoading, so onSubscribe cannot fire again while a request is under
            // way.
            Button(onClick = onSubscribe, enabled = !isLoading, modifier = Modifier.fillMaxWidth()) {
                // Uses localizedStringResource, unlike the status labels, which use
                // stringResource.
                Text(localizedStringResource(R.string.subscribe))
            }
            // The button's content comes from SubscriptionScreenComposables; only the click
            // handler is set here.
            TextButton(onClick = onClose, modifier = Modifier.fillMaxWidth(), content = SubscriptionScreenComposables.subscriptionScreenContent)
            // The terms and privacy taps go straight to the caller's callbacks.
            TermsAndPrivacyLinks(onTerms, onPrivacy)
        }
    }
}
