package tv.accedo.elevate.domain.model.cms

import kotlinx.serialization.Serializable

/**
 * A CMS page: its template decides which screen shows it.
 */
@Serializable
data class Page(
    val id: String = "",
    val title: String = "",
    val template: Template = Template.PAGE,
    val containers: List<Container> = emptyList(),
    val navigationMenus: List<TopNavigationMenu> = emptyList(),
) {
    /** The navigation graph dispatches top-level pages on these ordinals: keep the order. */
    @Serializable
    enum class Template {
        PAGE, MORE, MY_CONTENT, EPG, SIGN_IN, MOVIE_DETAIL, SHOW_DETAIL, PROGRAM_DETAIL, PROFILE,
        CATEGORY, VIEW_ALL, PLAYER, DOWNLOADS, SEARCH, SETTINGS, SUBSCRIPTION, LANGUAGE_SELECTOR,
        TERMS_AND_COND, HELP,
    }

    companion object {
        val EMPTY = Page()
    }
}
