package mapper

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import tv.accedo.elevate.domain.model.cms.Container

/** The page's containers as the screen draws them, kept while the list stays the same. */
@Composable
fun rememberContainers(list: List<Container>): List<Container> = remember(list) { list }
