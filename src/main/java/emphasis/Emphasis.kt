package emphasis

import androidx.compose.material.ContentAlpha
import androidx.compose.runtime.Composable

/** Alpha of content that is shown but not selected. */
@Composable
fun unselectedAlpha(): Float = ContentAlpha.medium
