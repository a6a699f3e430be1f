/*
 * Renders a scrolling subscription summary: two label-and-date rows, a divider and a footer note.
 * Each date is formatted with asString, and a missing date becomes an empty string, so both rows
 * always render. All colors come from LocalTheme except the footer's fixed text color.
 */
package app.ui.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.LocalTheme
import app.util.asString
import tv.accedo.elevate.domain.model.subscription.Subscription
import tv.app1001.android.R

@Composable
fun showSubscription(subscription: Subscription) {
    Surface(modifier = Modifier) {
        // Padding comes before verticalScroll, so the 16dp inset stays outside the scrolling area
        // while the content scrolls inside it; children are spaced 14dp apart.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // A null start date gives an empty status rather than hiding the row.
            StatusTextRow(
                text = stringResource(R.string.supercellSubscriptionActivated),
                status = subscription.startDate?.asString().orEmpty(),
                highlighted = false
            )
            // The auto-renewal row shows the end date, with the same empty-string fallback.
            StatusTextRow(
                text = stringResource(R.string.autoRenewal),
                status = subscription.endDate?.asString().orEmpty(),
                highlighted = false
            )
            // The divider's 8dp vertical padding adds to the column's 14dp spacing on each side.
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                thickness = 1.dp,
                color = LocalTheme.current.secondaryBackground
            )
            // The footer uses a fixed color, so it does not follow theme changes.
            Text(
                text = stringResource(id = R.string.manageIspfooterNote),
                style = TextStyle(
                    fontSize = 14.sp,
                    color = Color(0xFF666775),
                    fontWeight = FontWeight.Light,
                    lineHeight = 24.sp
                )
            )
        }
    }
}
