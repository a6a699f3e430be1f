/*
 * Turns the given page and route entries into the app's navigation graph. NavHostBuilder is a
 * function object over NavGraphBuilder: when invoked, it puts top-level pages into one nested
 * graph and registers menu pages, fixed-route detail screens and several nested flows (search,
 * subscription, sign-in, phone number) directly on the received graph. Each screen gets action
 * objects built around the same AppNavigator, plus either StateFlows or Compose State holders for
 * auth and package type. The nested graph must receive all its destinations, including "more",
 * before it is built and attached; everything after that goes onto the outer graph.
 */
package app.ui.main

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import app.ui.category.CategoryContent
import app.ui.category.CollectionContent
import app.ui.category.categoryArguments
import app.ui.category.categoryDeepLinks
import app.ui.category.collectionArguments
import app.ui.category.collectionRoute
import app.ui.downloads.DownloadsContent
import app.ui.downloads.downloadsDeepLinks
import app.ui.epg.EpgContent
import app.ui.epg.epgDeepLinks
import app.ui.info.HelpPage
import app.ui.info.PrivacyPage
import app.ui.info.TermsPage
import app.ui.info.infoPageScreen
import app.ui.managesubscription.ManageSubscriptionContent
import app.ui.movie.MovieAssetIdArgument
import app.ui.movie.MovieAutoPlayArgument
import app.ui.movie.MovieContent
import app.ui.movie.movieDeepLinks
import app.ui.mycontent.myContentScreen
import app.ui.navigation.AppNavigator
import app.ui.navigation.PageEntry
import app.ui.navigation.RouteEntry
import app.ui.page.PageIdArgument
import app.ui.page.PageScreenContent
import app.ui.phonenumber.CollectPhoneNumberGraph
import app.ui.profile.languageSelectionScreen
import app.ui.profile.profileScreen
import app.ui.profile.profileRoute
import app.ui.program.ChannelContent
import app.ui.program.ChannelIdArgument
import app.ui.program.ProgramChannelIdArgument
import app.ui.program.ProgramContent
import app.ui.program.ProgramEndArgument
import app.ui.program.ProgramIdArgument
import app.ui.program.ProgramStartArgument
import app.ui.program.programDeepLinks
import app.ui.search.SearchGraph
import app.ui.search.searchDeepLinks
import app.ui.show.ShowContent
import app.ui.show.showArguments
import app.ui.show.showDeepLinks
import app.ui.signin.SignInGraph
import app.ui.signin.signInArguments
import app.ui.signin.signInDeepLinks
import app.ui.subscription.SubscriptionDeeplinkGraph
import app.ui.subscription.SubscriptionGraph
import app.ui.subscription.SuperCellPackageTypeArgument
import app.ui.subscription.SuperCellUserNameArgument
import app.ui.subscription.SuperCellUserStateArgument
import app.ui.subscription.subscriptionDeepLinks
import app.ui.subscriptionplan.SubscriptionPlanContent
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.runtime.State
import androidx.navigation.navArgument
import tv.accedo.elevate.app.AppEvent
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.cms.Page
import tv.accedo.elevate.domain.model.cms.SpecialPagesEntries
import tv.accedo.elevate.domain.model.cms.TopNavigationMenu
import tv.accedo.elevate.domain.model.safeMode.SafeModeActivationState
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.domain.model.subscription.SuperCellSubscriptionState

/**
 * Auth state and package type arrive in two forms: StateFlows, which are handed to content
 * composables, and Compose State holders, which are handed to action objects. currentLanguage,
 * specialPages, superCellSubscriptionState, enableAutoPlay and isPlaybackEnabled are plain values,
 * so the screens registered here get whatever they held when the graph was built. Implementing
 * (NavGraphBuilder) -> Unit lets an instance be passed wherever a graph-building function is
 * expected.
 */
class NavHostBuilder(
    val startRoute: PageEntry,
    val pages: List<PageEntry>,
    val routes: List<RouteEntry>,
    val dependencies: AppNavigator,
    val openPlayer: (Media) -> Unit,
    val enableAutoPlay: Boolean,
    val subscriptionPackageFlow: StateFlow<PackageType>,
    val superCellSubscriptionState: SuperCellSubscriptionState,
    val isPlaybackEnabled: Boolean,
    val onLanguageSet: (String) -> Unit,
    val onRetry: () -> Unit,
    val authStateFlow: StateFlow<AuthState>,
    val currentLanguage: String,
    val specialPages: SpecialPagesEntries,
    val safeModeStateFlow: StateFlow<SafeModeActivationState>,
    val pagesSource: State<List<PageEntry>>,
    val authStateSource: State<AuthState>,
    val packageTypeSource: State<PackageType>,
    val onAppEvent: (AppEvent) -> Unit,
) : (NavGraphBuilder) -> Unit {
    /**
     * Registers into two graphs: the nested graph `destination` gets the top-level pages and
     * "more", and `graph` gets everything else. The top-level actions are created once per call
     * and shared by every page that receives them.
     */
    override fun invoke(graph: NavGraphBuilder) {
        // This becomes the nested graph's start destination, so it has to equal a route registered
        // inside `destination` below, such as "page/<id>" for an ordinal-0 page or "epg". A route
        // that only exists on the outer graph, such as "search", cannot serve as the start.
        val startRouteName = startRoute.route
        val authState = authStateFlow
        val safeMode = safeModeStateFlow
        // Top-level pages share one nested graph that starts at the start route.
        val destination = NavGraphBuilder(graph.provider, startRouteName, "navigation_destination")
        // Every action object here wraps the same AppNavigator. Each one is built once and passed
        // to several screens, so those screens share the instance rather than each getting its
        // own.
        val pushAction = PushBinding(dependencies)
        val upPressAction = NavigateUpAction(dependencies)
        val assetDetailAction = AssetDetailAction(dependencies)
        val seeAllAction = SeeAllNavigationRef(dependencies)
        val signInAction = SignInDestinationAction(dependencies)
        val popAction = PopAction(dependencies)
        val searchAction = SearchRouteAction(dependencies)
        val languageAction = LanguageRouteAction(dependencies)
        val playerCallback = openPlayer
        // The play action gets both the navigator and the openPlayer callback. The bare callback
        // is also passed straight to the EPG, downloads and detail screens.
        val playAssetAction = AssetMediaCallbackAction(dependencies, playerCallback)
        // The provider is handed the pagesSource State, not the fixed `pages` list that decides
        // which destinations get registered.
        val packageListProvider = PackageListProvider(pagesSource)
        val packageSource = packageTypeSource
        val authSource = authStateSource
        // Takes the State-based auth and package sources in the order (authSource, packageSource).
        // Other actions below take these two in the reverse order, so check each constructor's
        // parameter order before swapping arguments.
        val authPackageAction = OpenSubscriptionAction(dependencies, authSource, packageSource)
        // Unlike the other actions, this one is built from a lambda. The lambda calls navigate
        // with profileRoute and true.
        val accountAction = AccountAction { dependencies.navigate(profileRoute, true) }

        pages
            .forEach { entry ->
                val template = entry.page.template
                val page = entry.page
                // Branches on the enum constant's position, not its name, so inserting or
                // reordering Page.Template constants sends pages to different branches. Any
                // ordinal not listed falls to the empty else and registers nothing, and a page of
                // that template cannot be reached inside the nested graph.
                when (template.ordinal) {
                    0 -> {
                        val content = PageScreenContent(
                            authState,
                            subscriptionPackageFlow,
                            assetDetailAction,
                            playAssetAction,
                            onRetry,
                            seeAllAction,
                            isPlaybackEnabled,
                            searchAction,
                            signInAction,
                            authPackageAction,
                            page
                        )
                        // The placeholder is replaced with the page id before registration. For
                        // example, id "home" gives the literal route "page/home", and that string
                        // is what startRoute.route must match for such a page. Each page of this
                        // template gets its own destination, and two pages with the same id would
                        // produce the same route.
                        destination.composable(
                            route = "page/{pageId}".replace("{pageId}", page.id),
                            arguments = listOf(navArgument("pageId", PageIdArgument)),
                            content = content
                        )
                    }

                    2 -> {
                        // Uses the same myContentScreen extension as the menu and route entries
                        // below, but passes the top-level action instances.
                        destination.myContentScreen(page, assetDetailAction, upPressAction, authPackageAction)
                    }

                    3 -> {
                        val content = EpgContent(page, assetDetailAction, playerCallback)
                        // The route "epg" is fixed and does not depend on the page, so a second
                        // page with this ordinal would register "epg" again. The EPG deep links
                        // are attached to this destination.
                        destination.composable("epg", deepLinks = epgDeepLinks, content = content)
                    }

                    8 -> {
                        destination.profileScreen(page, upPressAction, languageAction, onLanguageSet, popAction)
                    }

                    16 -> {
                        destination.languageSelectionScreen(upPressAction, onLanguageSet)
                    }

                    17 -> {
                        // Privacy and terms pages share one ordinal, and the id decides between
                        // them. For example, if specialPages.privacyPage is "p1", a page with id
                        // "p1" is shown as PrivacyPage and any other id as TermsPage. The same
                        // test is repeated for menu items and for the terms route below.
                        val infoType = if (specialPages.privacyPage == page.id)
                            PrivacyPage
                        else TermsPage
                        destination.infoPageScreen(page, infoType, currentLanguage, upPressAction)
                    }

                    18 -> {
                        // Help pages always get HelpPage, with no id check.
                        val helpType = HelpPage
                        destination.infoPageScreen(page, helpType, currentLanguage, upPressAction)
                    }

                    14 -> {
                        // This is the only top-level screen given the safe-mode flow, and it
                        // receives the whole entry rather than just its page.
                        // FamilyModeToggleAction is created inline around onAppEvent, so it is not
                        // shared with any other screen.
                        val settingsContent = SettingsContent(
                            entry,
                            safeMode,
                            pushAction,
                            authState,
                            signInAction,
                            popAction,
                            FamilyModeToggleAction(onAppEvent),
                            accountAction
                        )
                        destination.composable("settings", content = settingsContent)
                    }

                    12 -> {
                        val downloadsContent = DownloadsContent(playerCallback)
                        // As with "epg", the route is fixed, so only one page of this ordinal can
                        // have a distinct destination.
                        destination.composable("downloads", deepLinks = downloadsDeepLinks, content = downloadsContent)
                    }

                    else -> {}
                }
            }
        // "more" is registered unconditionally after the loop, even when no page produced a
        // destination. Its provider reads pagesSource rather than `pages`.
        val moreContent = MoreScreenContent(packageListProvider, pushAction)
        destination.composable("more", content = moreContent)
        // destination() builds the nested graph and adds it under the route
        // "navigation_destination". Anything added to `destination` after this line would not be
        // part of the built graph, so new top-level screens must be added before it.
        graph.destination(destination)

        val pagesWithMenus = pages
            .filter { entry ->
                entry.page.navigationMenus.isNotEmpty()
            }

        // The filter and fold together flatten every page's menus into one list, in page order.
        // Duplicates are kept, and a menu listed by two pages is registered twice. The filter only
        // skips pages whose menu list is empty, and those would add nothing anyway.
        val menuItems = pagesWithMenus
            .fold(mutableListOf<TopNavigationMenu>()) { acc: MutableList<TopNavigationMenu>, entry ->
                acc.apply { addAll(entry.page.navigationMenus) }
            }

        menuItems
            .forEach { menuItem ->
                val template = menuItem.page.template
                // Menu pages go onto the outer graph, not the nested one, and are chosen by
                // template name rather than ordinal. Only these five templates are handled; any
                // other menu template is skipped without error. Each call creates fresh Menu*
                // action instances, so menu screens do not share actions with top-level pages.
                when (template) {
                    Page.Template.MY_CONTENT -> {
                        graph.myContentScreen(
                            menuItem.page,
                            MenuMyContentAssetAction(dependencies),
                            MenuMyContentUpPressAction(dependencies),
                            MenuMyContentAuthAction(dependencies, authSource, packageSource)
                        )
                    }

                    Page.Template.PROFILE -> {
                        graph.profileScreen(
                            menuItem.page,
                            MenuProfileUpPressAction(dependencies),
                            MenuProfileLanguageAction(dependencies),
                            onLanguageSet,
                            MenuProfilePopAction(dependencies)
                        )
                    }

                    Page.Template.LANGUAGE_SELECTOR -> {
                        graph.languageSelectionScreen(MenuLanguageUpPressAction(dependencies), onLanguageSet)
                    }

                    Page.Template.TERMS_AND_COND -> {
                        // Uses the same privacy-or-terms test as the top-level branch, so a menu
                        // page whose id equals specialPages.privacyPage is shown as PrivacyPage.
                        val infoType = if (specialPages.privacyPage == menuItem.page.id)
                            PrivacyPage
                        else TermsPage
                        graph.infoPageScreen(menuItem.page, infoType, currentLanguage, MenuTermsUpPressAction(dependencies))
                    }

                    Page.Template.HELP -> {
                        val helpType = HelpPage
                        graph.infoPageScreen(menuItem.page, helpType, currentLanguage, MenuHelpUpPressAction(dependencies))
                    }

                    else -> {}
                }
            }

        val routeEntries = routes
        // Each route entry is compared with exact route strings in a fixed chain. The first equal
        // string wins, and an entry that matches none of them is skipped without error. The
        // comparison covers the full pattern including its query section, so an entry whose route
        // is only "show/{assetId}" would not match the show branch.
        routeEntries.forEach { routeEntry ->
            val routePath = routeEntry.route
            // The imported constant is used both for the comparison and for the registration, so
            // the two cannot drift apart.
            val routeName = collectionRoute
            if (routePath == routeName) {
                val page = routeEntry.page
                val backAction = CollectionBackAction(dependencies)
                val assetClickAction = CollectionAssetClickAction(dependencies)
                val playAction = CollectionPlayAction(dependencies, playerCallback)
                val packageTypeFlow = subscriptionPackageFlow
                val content = CollectionContent(
                    packageTypeFlow,
                    page,
                    backAction,
                    playAction,
                    assetClickAction
                )
                graph.composable(routeName, arguments = collectionArguments, content = content)
            } else {
                // This literal appears twice, once in the comparison and once in the registration.
                // Changing one without the other leaves the entry either unregistered or
                // registered under a different string than the one the routes list uses. The same
                // holds for the show, program and movie branches.
                if (routePath == "category/{categoryId}?type={categoryType}&title={categoryTitle}") {
                    val page = routeEntry.page
                    val backAction = CategoryBackAction(dependencies)
                    val assetClickAction = CategoryAssetClickAction(dependencies)
                    val content = CategoryContent(
                        page,
                        backAction,
                        assetClickAction
                    )
                    graph.composable(
                        "category/{categoryId}?type={categoryType}&title={categoryTitle}",
                        categoryArguments,
                        categoryDeepLinks,
                        content
                    )
                } else {
                    if (routePath == "show/{assetId}?season={seasonId}&episode={episodeId}&autoPlay={autoPlay}&comingSoon={comingSoon}") {
                        val page = routeEntry.page
                        // currentPackageType is called once, while the graph is built, and
                        // ShowContent receives its result rather than the State itself. The
                        // playback auth action, by contrast, gets the State holders.
                        val type = currentPackageType(packageSource)
                        val backAction = ShowBackAction(dependencies)
                        val navigateAction = ShowNavigateAction(dependencies)
                        val assetClickAction = ShowAssetClickAction(dependencies)
                        val playbackAuthAction = ShowPlaybackAuthAction(dependencies, authSource, packageSource)
                        val primaryEventAction = ShowPrimaryEventAction(onAppEvent)
                        val secondaryEventAction = ShowSecondaryEventAction(onAppEvent)
                        val content = ShowContent(
                            page,
                            enableAutoPlay,
                            backAction,
                            navigateAction,
                            playerCallback,
                            assetClickAction,
                            playbackAuthAction,
                            primaryEventAction,
                            secondaryEventAction,
                            type
                        )
                        graph.composable(
                            "show/{assetId}?season={seasonId}&episode={episodeId}&autoPlay={autoPlay}&comingSoon={comingSoon}",
                            showArguments,
                            showDeepLinks,
                            content
                        )
                    } else {
                        if (routePath == "program/{channelId}?program={programId}&startTime={start}&endTime={end}") {
                            val backAction = ProgramBackAction(dependencies)
                            val assetClickAction = ProgramAssetClickAction(dependencies)
                            val navigateAction = ProgramNavigateAction(dependencies)
                            val playbackAuthAction = ProgramPlaybackAuthAction(dependencies, authSource, packageSource)
                            val primaryEventAction = ProgramPrimaryEventAction(onAppEvent)
                            val secondaryEventAction = ProgramSecondaryEventAction(onAppEvent)
                            // Each argument name matches a {placeholder} in the route, not the
                            // query key. For example,
                            // "program/42?program=7&startTime=100&endTime=200" fills channelId
                            // "42", programId "7", start "100" and end "200".
                            val arguments = listOf(*
                                arrayOf(
                                    navArgument("channelId", ProgramChannelIdArgument),
                                    navArgument("programId", ProgramIdArgument),
                                    navArgument("start", ProgramStartArgument),
                                    navArgument("end", ProgramEndArgument)
                                )
                            )
                            val packageTypeFlow = subscriptionPackageFlow
                            val page = routeEntry.page
                            val content = ProgramContent(
                                backAction,
                                navigateAction,
                                playbackAuthAction,
                                secondaryEventAction,
                                assetClickAction,
                                playerCallback,
                                primaryEventAction,
                                packageTypeFlow,
                                page,
                                enableAutoPlay
                            )
                            // Unlike the channel screen below, the program screen takes its page
                            // from the route entry that matched.
                            graph.composable(
                                route = "program/{channelId}?program={programId}&startTime={start}&endTime={end}",
                                arguments = arguments,
                                deepLinks = programDeepLinks,
                                content = content
                            )
                        } else {
                            if (routePath == "movie/{assetId}?autoPlay={autoPlay}") {
                                val page = routeEntry.page
                                val backAction = MovieBackAction(dependencies)
                                val assetClickAction = MovieAssetClickAction(dependencies)
                                val navigateAction = MovieNavigateAction(dependencies)
                                val playbackAuthAction = MoviePlaybackAuthAction(dependencies, authSource, packageSource)
                                val primaryEventAction = MoviePrimaryEventAction(onAppEvent)
                                val secondaryEventAction = MovieSecondaryEventAction(onAppEvent)
                                val packageTypeFlow = subscriptionPackageFlow
                                val content = MovieContent(
                                    backAction,
                                    navigateAction,
                                    playbackAuthAction,
                                    secondaryEventAction,
                                    assetClickAction,
                                    playerCallback,
                                    primaryEventAction,
                                    packageTypeFlow,
                                    page,
                                    enableAutoPlay
                                )
                                // Example: "movie/abc?autoPlay=true" gives assetId "abc" and
                                // autoPlay "true", parsed according to the types in
                                // MovieAssetIdArgument and MovieAutoPlayArgument.
                                graph.composable(
                                    route = "movie/{assetId}?autoPlay={autoPlay}",
                                    arguments = listOf(*
                                        arrayOf(
                                            navArgument("assetId", MovieAssetIdArgument),
                                            navArgument("autoPlay", MovieAutoPlayArgument)
                                        )
                                    ),
                                    deepLinks = movieDeepLinks,
                                    content = content
                                )
                            } else {
                                if (routePath == "my-content") {
                                    val page = routeEntry.page
                                    // This third use of myContentScreen passes the Route* action
                                    // instances; the top-level and menu call sites each pass their
                                    // own.
                                    graph.myContentScreen(
                                        page,
                                        RouteMyContentAssetAction(dependencies),
                                        RouteMyContentUpPressAction(dependencies),
                                        RouteMyContentAuthAction(dependencies, authSource, packageSource)
                                    )
                                } else {
                                    if (routePath == "profile/languageSelection") {
                                        // This branch does not read routeEntry.page; only the
                                        // up-press action and onLanguageSet reach the screen.
                                        graph.languageSelectionScreen(
                                            RouteLanguageUpPressAction(dependencies),
                                            onLanguageSet
                                        )
                                    } else {
                                        val terms = TermsPage.route
                                        // Matching uses TermsPage.route, but the shown type still
                                        // depends on the id, so a privacy page listed under the
                                        // terms route is shown as PrivacyPage.
                                        if (routePath == terms) {
                                            val page = routeEntry.page
                                            val infoType = if (specialPages.privacyPage == page.id)
                                                PrivacyPage
                                            else TermsPage
                                            graph.infoPageScreen(
                                                page,
                                                infoType,
                                                currentLanguage,
                                                RouteTermsUpPressAction(dependencies)
                                            )
                                        } else {
                                            val help = HelpPage.route
                                            // This is the last test in the chain; a route that
                                            // fails it registers nothing.
                                            if (routePath == help) {
                                                val page = routeEntry.page
                                                val helpType = HelpPage
                                                graph.infoPageScreen(
                                                    page,
                                                    helpType,
                                                    currentLanguage,
                                                    RouteHelpUpPressAction(dependencies)
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }


        // The first route entry with a PROGRAM_DETAIL template supplies the page for the channel
        // screen, even though it is registered under the program route above.
        val programDetailRoute = routeEntries
            .firstOrNull { routeEntry ->
                routeEntry.page.template == Page.Template.PROGRAM_DETAIL
            }

        // The channel route is registered whether or not such an entry exists. Without one, the
        // screen gets Page.EMPTY.
        val channelPage = programDetailRoute?.page ?: Page.EMPTY


        val channelBackAction = ChannelBackAction(dependencies)
        val channelAssetClickAction = ChannelAssetClickAction(dependencies)
        val channelNavigateAction = ChannelNavigateAction(dependencies)
        val channelPlaybackAuthAction = ChannelPlaybackAuthAction(dependencies, authSource, packageSource)
        val channelPrimaryEventAction = ChannelPrimaryEventAction(onAppEvent)
        val channelSecondaryEventAction = ChannelSecondaryEventAction(onAppEvent)
        val channelContent = ChannelContent(
            channelBackAction,
            channelNavigateAction,
            channelPlaybackAuthAction,
            channelSecondaryEventAction,
            channelAssetClickAction,
            playerCallback,
            channelPrimaryEventAction,
            subscriptionPackageFlow,
            channelPage,
            enableAutoPlay
        )
        // Example: "channel/42" gives channelId "42". This route is fixed here and is not looked
        // up in `routes`.
        graph.composable(
            "channel/{channelId}",
            arguments = listOf(navArgument("channelId", ChannelIdArgument)),
            content = channelContent
        )

        val searchBackAction = SearchBackAction(dependencies)
        val searchAssetClickAction = SearchAssetClickAction(dependencies)
        // "search" names the nested graph. Its start "search_destination" has to be a route that
        // SearchGraph registers, or navigating to "search" has nowhere to land. The search deep
        // links are attached to the graph rather than to a single screen.
        graph.navigation(
            startDestination = "search_destination",
            route = "search",
            deepLinks = searchDeepLinks,
            builder = SearchGraph(searchAssetClickAction, searchBackAction)
        )

        val navController = dependencies.navController
        val subscriptionBackAction = SubscriptionBackAction(dependencies)
        val subscriptionTermsAction = SubscriptionTermsAction(specialPages, dependencies)
        val subscriptionPrivacyAction = SubscriptionPrivacyAction(specialPages, dependencies)
        // These three values are read once, here, so the argument definitions below reflect the
        // subscription state as it was when the graph was built.
        val superCellUserName = superCellSubscriptionState.superCellUserName
        val superCellUserState = superCellSubscriptionState.status
        val superCellPackageType = superCellSubscriptionState.packageType
        // The three arguments are declared on the nested graph rather than on one of its
        // destinations. SubscriptionGraph also receives the NavController itself, not just the
        // navigator.
        graph.navigation(
            startDestination = "subscription_destination",
            route = "subscription",
            arguments = listOf(*
                arrayOf(
                    navArgument("superCellUserName", SuperCellUserNameArgument(superCellUserName)),
                    navArgument("superCellUserState", SuperCellUserStateArgument(superCellUserState)),
                    navArgument("superCellPackageType", SuperCellPackageTypeArgument(superCellPackageType))
                )
            ),
            builder = SubscriptionGraph(
                subscriptionBackAction,
                subscriptionTermsAction,
                subscriptionPrivacyAction,
                navController
            )
        )

        // Argument order here is (dependencies, packageSource, authSource), the reverse of the
        // actions above. This graph is separate from "subscription" and carries the subscription
        // deep links, while "subscription" has none.
        val deeplinkAction = SubscriptionDeeplinkAction(dependencies, packageSource, authSource)
        // Its start, "subscription_destination_deeplink", has to be registered by
        // SubscriptionDeeplinkGraph.
        graph.navigation(
            startDestination = "subscription_destination_deeplink",
            route = "subscription_deeplink",
            deepLinks = subscriptionDeepLinks,
            builder = SubscriptionDeeplinkGraph(deeplinkAction)
        )

        val entryPages = pages
            .map { entry -> entry.page }

        val routePages = routeEntries
            .map { routeEntry -> routeEntry.page }


        // Route pages are searched before top-level pages.
        val signInPage = (routePages + entryPages)
            .firstOrNull { page ->
                page.template == Page.Template.SIGN_IN
            } ?: Page.EMPTY


        val signInBackAction = SignInBackAction(dependencies)
        // The completion action is the only one besides the "more" provider that also receives
        // pagesSource, along with the package and auth State.
        val signInCompletedAction = SignInCompletedAction(dependencies, packageSource, pagesSource, authSource)
        val signInNavigateAction = SignInNavigateAction(dependencies)
        val signInTermsAction = SignInTermsAction(specialPages, dependencies)
        val signInPrivacyAction = SignInPrivacyAction(specialPages, dependencies)
        val signInGraph = SignInGraph(
            signInPage,
            signInBackAction,
            signInCompletedAction,
            signInNavigateAction,
            signInTermsAction,
            signInPrivacyAction
        )
        // The query placeholder makes proceed_to_subscription part of the route. For example,
        // "sign-in?proceed_to_subscription=true" fills that argument, with its type set by
        // signInArguments.
        graph.navigation(
            startDestination = "sign-in_destination",
            route = "sign-in?proceed_to_subscription={proceed_to_subscription}",
            arguments = signInArguments,
            deepLinks = signInDeepLinks,
            builder = signInGraph
        )

        val phoneEntryPages = pages
            .map { entry -> entry.page }

        val phoneRoutePages = routeEntries
            .map { routeEntry -> routeEntry.page }


        // Same inputs and same search as signInPage, so this yields the same page. The phone
        // number flow is driven by the sign-in page, not a page of its own.
        val phoneNumberPage = (phoneRoutePages + phoneEntryPages)
            .firstOrNull { page ->
                page.template == Page.Template.SIGN_IN
            } ?: Page.EMPTY


        val phoneBackAction = CollectPhoneBackAction(dependencies)
        // Takes (authSource, packageSource), unlike the sign-in completion action, which takes
        // packageSource first and also pagesSource.
        val phoneCompletedAction = CollectPhoneCompletedAction(dependencies, authSource, packageSource)
        val phoneNavigateAction = CollectPhoneNavigateAction(dependencies)
        val phoneGraph = CollectPhoneNumberGraph(
            phoneNumberPage,
            phoneBackAction,
            phoneNavigateAction,
            phoneCompletedAction
        )
        // This graph declares no arguments or deep links, so it is reached only by navigating to
        // "collectPhoneNumber" itself.
        graph.navigation(
            startDestination = "collect-phoneNumber-destination",
            route = "collectPhoneNumber",
            builder = phoneGraph
        )

        val manageBackAction = ManageSubscriptionBackAction(dependencies)
        val manageAuthAction = ManageSubscriptionAuthAction(dependencies, packageSource, authSource)
        val manageNavigateAction = ManageSubscriptionNavigateAction(dependencies)
        val manageContent = ManageSubscriptionContent(
            manageBackAction,
            manageAuthAction,
            manageNavigateAction
        )
        // A single screen with a fixed route and no arguments; its auth action takes packageSource
        // before authSource.
        graph.composable("manage_subscription", content = manageContent)

        val planBackAction = SubscriptionPlanBackAction(dependencies)
        // Reuses the terms and privacy action instances created for the subscription graph, so one
        // instance of each serves both "subscription" and "subscriptionPlanRoute".
        val planContent = SubscriptionPlanContent(planBackAction, subscriptionTermsAction, subscriptionPrivacyAction)
        graph.composable("subscriptionPlanRoute", content = planContent)
    }
}
