package actions

import content.PageEntry

/** A row of the More screen: the entry it opens. */
data class ActionItem(val entry: PageEntry)
