package deeplinks

import androidx.navigation.NavDeepLinkDslBuilder

/** The app's own link to a route: app1001://<route>. */
fun RouteLink(route: String): NavDeepLinkDslBuilder.() -> Unit = { uriPattern = "app1001://$route" }

/** The web address of a route, which the app opens too. */
fun AlternateRouteLink(route: String): NavDeepLinkDslBuilder.() -> Unit = { uriPattern = "https://app1001.tv/$route" }

/** A link given in full. */
fun CustomLink(link: String): NavDeepLinkDslBuilder.() -> Unit = { uriPattern = link }
