/*
 * Renders a scrollable subscription details screen with a package card, payment rows, a divider
 * and a cancel link that opens a confirmation dialog. SubscriptionDetails derives the package type
 * from the subscription's package code and passes it, with the image base URL, to PackageCard.
 * PackageCard chooses the card style, logo ids, tags and tag colours by checking whether the
 * package is Ultimate. The dialog's visibility is one remembered boolean: the cancel link sets it
 * to true and every dialog callback sets it back to false. Tapping the billing-date row calls
 * TrackReceiptAction, which sends a tracking event.
 */
package app.ui.subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dates.formatDate

import dialog.CancelDialog

import image.SBImage

import localization.stringResourceByName

import styling.cardStyleOf
import styling.styledCard

import theme.LocalSkyColor
import theme.TagCornerRadius
import theme.TextPrimary

import tv.accedo.elevate.domain.model.cms.TagsItem
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.domain.model.subscription.Subscription
import tv.accedo.elevate.domain.model.subscription.SubscriptionSource
import tv.accedo.elevate.domain.model.subscription.SubscriptionStatus
import tv.accedo.elevate.feature.subscription.screens.subscription.LazyStartLogosList

import tv.app1001.android.R

/**
 * Lays out the details for one subscription in a single scrolling column. baseImageUrl is not used
 * here directly and is only passed on to PackageCard for its tag icons and logos.
 */
@Composable
fun SubscriptionDetails(
    subscription: Subscription,
    baseImageUrl: String
) {
    // Remembered so the dialog stays open across recompositions. It starts false, so the dialog is
    // hidden on first composition.
    val showDialog = remember { mutableStateOf(false) }
    val context = LocalContext.current

    Surface(modifier = Modifier) {
        // verticalScroll lets the sections grow past the screen height, and spacedBy puts 14dp
        // between each section.
        Column(
            modifier = Modifier.fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            //Package info section
            val subscriptionPackage = PackageType.valueFor(subscription.packageCode)
            // PackageType.valueFor turns the raw package code into the type that drives every
            // style choice inside PackageCard.
            PackageCard(subscriptionPackage, baseImageUrl)

            // The subtitle is the Play Store text only when the source is PlayStore, and any other
            // source falls to the Apple store text.
            PaymentSection(
                title = stringResource(R.string.paymentMethod),
                subTitle = if (subscription.source == SubscriptionSource.PlayStore) {
                    stringResource(id = R.string.play_store)
                } else {
                    stringResource(id = R.string.apple_store)
                },
                isHighlighted = false,
                painterResource = if (subscription.source == SubscriptionSource.PlayStore) {
                    R.drawable.payment_method
                } else {
                    R.drawable.payment_method
                }
            )

            // The last-payment row shows only for a charge above zero, and a null price counts as
            // 0.0, which hides the row. For example, currencyCode "USD" with priceCharged 9.99
            // gives the helper text USD9.99 with no space between them. A null currency gives just
            // 9.99, and a null startDate gives an empty subtitle.
            if ((subscription.priceCharged ?: 0.0) > 0.0) {
                PaymentSection(
                    title = stringResource(id = R.string.lastPayment),
                    subTitle = subscription.startDate?.formatDate().orEmpty(),
                    helperText = "${subscription.currencyCode.orEmpty()}${subscription.priceCharged}"
                )
            }

            // An Active status labels the end date as the next billing date, and every other
            // status labels it as the subscription's end. A null endDate gives an empty subtitle.
            // Clicking this row fires the receipt tracking event.
            PaymentSection(
                title = if (subscription.status == SubscriptionStatus.Active) {
                    stringResource(R.string.nextBillingDate)
                } else {
                    stringResource(R.string.subscriptionEnds)
                },
                subTitle = subscription.endDate?.formatDate().orEmpty(),
                isHighlighted = false,
                onClick = TrackReceiptAction
            )
            // Sets the billing rows apart from the cancel action, using the theme's divider
            // colour.
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 18.dp),
                thickness = 1.dp,
                color = LocalSkyColor.current.divider
            )

            // The whole wrapped row is the tap target, so the text's 12dp padding widens the
            // clickable area. Tapping only sets the dialog state to shown.
            Row(modifier = Modifier.wrapContentWidth().wrapContentHeight()
                .align(Alignment.CenterHorizontally)
                .clickable(
                    onClick = {
                        showDialog.value = true
                    }
                )
            ) {
                Text(
                    text = stringResource(R.string.cancelSubscription),
                    modifier = Modifier.padding(12.dp),
                    color = TextPrimary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W500,
                )
            }
            // Always composed, with visibility taken from the state value. Confirm, dismiss and
            // cancel each only set the state back to false.
            CancelDialog(
                showDialog.value,
                onConfirm = {
                    showDialog.value = false
                },
                onDismiss = {
                    showDialog.value = false
                },
                onCancel = {
                    showDialog.value = false
                }
            )
        }
    }
}

/**
 * Draws the current-plan heading above a styled card holding a tag row and a logo strip. Ultimate
 * gets its own look, and every other package type shares one non-Ultimate look.
 */
@Composable
fun PackageCard(
    packageType: PackageType,
    baseImageUrl: String,
    modifier: Modifier = Modifier
) {
    // Both branches pass 0.3f as the second argument to cardStyleOf, so only the colour differs
    // between Ultimate and the other types.
    val cardStyle =
        if (packageType == PackageType.Ultimate) {
            cardStyleOf(Color(0xFFE87725), 0.3f)
        } else {
            cardStyleOf(Color(0xFF7694FF), 0.3f)
        }

    // Image ids that LazyStartLogosList resolves against baseImageUrl. Ultimate shows five logos
    // and the other types show the first three of the same list.
    val startLogoList: List<String> =
        if (packageType == PackageType.Ultimate) {
            listOf("osn_vebejn", "Starzplay_logo_1_ulhogb", "rotana_dwloqp", "laliga_ovoale", "Tod_Logo_o3kfka")
        } else {
            listOf("osn_vebejn", "Starzplay_logo_1_ulhogb", "rotana_dwloqp")
        }

    // Each TagsItem pairs an icon id with a string resource name that stringResourceByName looks
    // up. Ultimate gets two tags and the other types get one.
    val startTags: List<TagsItem> =
        if (packageType == PackageType.Ultimate) {
            listOf(TagsItem("film_ekclr9","entertainmentTag"), TagsItem("trophy_deecqb","sportTag"))
        } else {
            listOf(TagsItem("film_ekclr9","entertainmentAndSeriesTag"))
        }

    // First: icon and text color of the tags, second: background of the tag row
    val (tagColor, tagRowColor) = if (packageType == PackageType.Ultimate) {
        Pair(Color(0xFFE6B400), Color(0x4DE6B400))
    } else {
        // The non-Ultimate tag colour comes from the theme's secondary colour instead of a fixed
        // value, so it follows LocalSkyColor.
        Pair(LocalSkyColor.current.secondary, Color(0x1ABFC0C6))
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = stringResource(R.string.currentPlan),
            color = LocalSkyColor.current.secondary,
            fontSize = 16.sp,
            fontWeight = FontWeight(600),
            letterSpacing = 0.3.sp
        )

        // styledCard applies cardStyle with 16dp rounded corners, and the box centres the inner
        // column.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .styledCard(cardStyle, RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 32.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The background is drawn in the rounded shape before the clip is applied. The
                // horizontal padding reuses TagCornerRadius, so the side inset equals the corner
                // radius.
                Row(
                    modifier = Modifier
                        .background(tagRowColor, RoundedCornerShape(TagCornerRadius))
                        .clip(RoundedCornerShape(TagCornerRadius))
                        .padding(horizontal = TagCornerRadius, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Emits a tinted icon and a label for each tag, with a plus sign between tags.
                    // For example, Ultimate's two tags render icon, label, +, icon, label, while
                    // the single non-Ultimate tag gets no plus.
                    startTags.forEachIndexed { index, item ->
                        SBImage(
                            data = "$baseImageUrl/w_200/${item.iconId}.png",
                            contentDescription = "icon",
                            modifier = Modifier.size(16.dp),
                            contentScale = ContentScale.Crop,
                            colorFilter = ColorFilter.tint(tagColor)
                        )

                        Text(
                            text = stringResourceByName(item.title ?: ""),
                            modifier = Modifier.padding(vertical = 2.dp),
                            color = tagColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.W600
                        )

                        // takeIf returns null at the last index, so the separator is left out only
                        // after the final tag.
                        item.takeIf {
                            index != startTags.lastIndex
                        }?.let {
                            // Fully qualified because the file imports the material3 Text, while
                            // this call uses the Text from the older material package.
                            androidx.compose.material.Text(
                                text = "+",
                                modifier = Modifier.padding(2.dp),
                                color = tagColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W600,
                            )
                        }

                    }
                }

                //Logos
                LazyStartLogosList(
                    Modifier.horizontalScroll(rememberScrollState()),
                    startLogoList,
                    baseImageUrl,
                    24.dp
                )
            }
        }
    }
}
