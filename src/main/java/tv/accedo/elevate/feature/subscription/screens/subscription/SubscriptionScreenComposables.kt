/*
 * Keeps composable lambdas for the subscription screens as values on a singleton object. The
 * public one draws a centered, full-width cancel label in a RowScope, so it can fill a Row or
 * button content slot. The private one renders the benefit-and-plan view fixed to the Ultimate
 * package.
 */
package tv.accedo.elevate.feature.subscription.screens.subscription

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import localization.localizedStringResource

import subscriptions.BenefitAndPlanupdate

import theme.LocalAppColors

import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.app1001.android.R

object SubscriptionScreenComposables {
    /**
     * The text comes from localizedStringResource, and its colour is read from LocalAppColors
     * during composition, so the label follows the current theme. FontWeight(600) is a semi-bold
     * weight.
     */
    val subscriptionScreenContent: @Composable RowScope.() -> Unit = {
        Text(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
            text = localizedStringResource(R.string.cancel),
            fontSize = 18.sp,
            fontWeight = FontWeight(600),
            color = LocalAppColors.current.textPrimary,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Every argument is fixed: entertainment status, left-to-right layout and four empty
     * callbacks. Because the callbacks are empty, nothing in this content reacts to taps.
     */
    private val ultimatePlansContent: @Composable () -> Unit = {
        BenefitAndPlanupdate(
            true,
            SubscriptionStatus.Entertainment,
            false,
            LayoutDirection.Ltr,
            {},
            {},
            {},
            {},
            PackageType.Ultimate,
        )
    }
}
