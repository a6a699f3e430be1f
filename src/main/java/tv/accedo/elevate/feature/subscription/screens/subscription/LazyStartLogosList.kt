package tv.accedo.elevate.feature.subscription.screens.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import image.SBImage

/**
 * The partners' logos in a row, each loaded from the image service by its id. A plain Row: the
 * caller may make it scroll.
 */
@Composable
fun LazyStartLogosList(modifier: Modifier, logos: List<String>, baseUrl: String, height: Dp) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        logos.forEach { logo ->
            SBImage(
                data = "$baseUrl/w_200/$logo.png",
                contentDescription = logo,
                modifier = Modifier.height(height),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
