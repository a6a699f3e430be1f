package styling

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** A card's accent colour and the alpha of its tinted fill. */
data class CardStyle(val color: Color, val fillAlpha: Float)

fun cardStyleOf(color: Color, fillAlpha: Float) = CardStyle(color, fillAlpha)

/** Fills the shape with the accent at the style's alpha and outlines it with the accent. */
fun Modifier.styledCard(style: CardStyle, shape: Shape): Modifier =
    clip(shape).background(style.color.copy(alpha = style.fillAlpha), shape).border(1.dp, style.color, shape)
