package navigation

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import tv.app1001.android.R

/** A menu entry's icon: the drawable named by the CMS, or the placeholder when there is none. */
@Composable
fun MenuIcon(icon: String) {
    val context = LocalContext.current
    val id = context.resources.getIdentifier(icon, "drawable", context.packageName)
    Icon(
        painter = painterResource(if (id != 0) id else R.drawable.icon_placeholder),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
    )
}
