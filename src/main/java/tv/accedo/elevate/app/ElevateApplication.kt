/*
 * Builds the app's dependency graph by hand and hands it to screens through view model factories.
 * onCreate sets up logging, the default Firebase app and the analytics tracker before any screen
 * runs. Shared services are lazy properties, created on first read and then reused. Reading one,
 * such as configurationRepository, also creates what it depends on, such as accedoOne and
 * sessionPreferences. The view model functions pair these shared instances with objects built
 * fresh for each view model, and with empty interface objects that keep the interfaces' default
 * members. Offline downloads come from a cold flow that rereads a JSON file each time it is
 * collected.
 */
package tv.accedo.elevate.app

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.analytics.AnalyticsTracker
import app.elevate.util.MemoryCacheFactory
import app.viewmodel.assisted.AssistedFactoryProvider
import coil.ImageLoader
import coil.ImageLoaderFactory
import viewmodel.AssistedViewModel
import app.auth.AuthStateProvider
import app.config.ControlConfigSerializer
import app.net.requests.AccountApi
import app.net.requests.ApiClient
import app.net.requests.CatalogueApi
import cn.AccedoOneService
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import h7.SessionDataSourceImpl
import helper.AnalyticsHelper
import helper.PackageSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import mm.AccountDataSourceImpl
import navigation.NavMenuMapper
import navigation.RouteMapper
import network.ConnectivityManager
import network.VpnDetector
import om.AssetToDomainMapper
import om.FavoriteToDomainMapper
import om.UserToDomainMapper
import repository.ConfigurationRepository
import resources.StringResourceProvider
import service.login.firebase.FirebaseManagerImpl
import service.login.firebase.FirebaseTokenStateObserver
import session.preferences.SessionPreferenceSource
import session.preferences.TokenStorageImpl
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import configdata.ConfigProviderImpl
import data.AssetRepositoryImpl
import data.AuthStateLoader
import data.BillingImpl
import data.FeatureFlagsImpl
import data.InitialStartTrigger
import data.MovieSearchRepositoryImpl
import data.MuidProviderImpl
import data.SearchRepositoryImpl
import data.SeriesSearchRepositoryImpl
import data.SettingsRepositoryImpl
import data.ShowSearchRepositoryImpl
import data.UserDataSourceImpl
import device.DeviceIdManager
import preferences.PreferencesRepository
import repository.BillingRepository
import repository.PurchaseFlowRepository
import repository.SubscriptionRepository
import tracking.EventTracker
import tv.accedo.elevate.app.ui.more.MoreSettingsViewModel
import tv.accedo.elevate.feature.search.SearchViewModel
import tv.accedo.elevate.feature.subscription.screens.manage_subscription.ManageSubscriptionViewModel
import tv.accedo.elevate.feature.subscription.screens.subscription.SubscriptionsViewModel
import timber.log.Timber
import tracking.TrackService
import tv.accedo.elevate.domain.model.device.DeviceInfo
import tv.accedo.elevate.domain.model.download.DownloadContent
import tv.accedo.elevate.domain.model.download.DownloadItemEpisode
import tv.accedo.elevate.domain.model.download.DownloadState
import tv.accedo.elevate.domain.model.muid.Platform
import usecase.AppConfigSource
import usecase.AppSettings
import usecase.AppSettingsSource
import usecase.AuthSource
import usecase.ContextProvider
import usecase.InstallSourceChecker
import usecase.IspActivationSource
import usecase.IspSafeModeSource
import usecase.SessionSource
import usecase.SettingsSource
import usecase.StringSource
import usecase.SubscriptionStore
import usecaseimpl.ActiveSubscriptionSourceImpl
import usecaseimpl.BackendPlayerDataSource
import usecaseimpl.CmsPageSource
import usecaseimpl.FamilyModeRepositoryImpl
import usecaseimpl.GeoBlockCheckerImpl
import usecaseimpl.IspAutoLoginSourceImpl
import usecaseimpl.IspCodeSourceImpl
import usecaseimpl.SafeModeValueSourceImpl
import usecaseimpl.SuperCellStateSourceImpl
import usecaseimpl.SuperCellUserSourceImpl
import usecaseimpl.UserProfileSourceImpl
import usecaseimpl.AuthStateObserver

/**
 * The application and its object graph, built by hand: the backend client and data layer, the
 * sources the view models read, and the view model factories.
 */
class ElevateApplication : Application(), AssistedFactoryProvider, ImageLoaderFactory {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // FirebaseApp.initializeApp throws if a default app already exists, so it runs only when
        // none has been set up yet.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(
                this,
                FirebaseOptions.Builder().setApplicationId("1:1001:android:1").setApiKey("local").setProjectId("local").build(),
            )
        }
        // Registering in onCreate puts the tracker on TrackService's shared instance before any
        // view model built below is handed TrackService.getInstance().
        TrackService.getInstance().register(AnalyticsTracker(this))
    }

    /**
     * This is a getter, not a stored value: each read returns what ApiClient.shared holds at that
     * moment. The lazy APIs below keep the client they saw on their first read.
     */
    val apiClient get() = ApiClient.shared
    val catalogueApi by lazy { CatalogueApi(apiClient) }
    /**
     * This one observer instance is given to firebaseManager and also passed to ElevateViewModel,
     * so both work with the same object.
     */
    val tokenStateObserver by lazy { FirebaseTokenStateObserver() }
    val firebaseManager by lazy { FirebaseManagerImpl(tokenStateObserver) }
    val tokenStorage by lazy { TokenStorageImpl(this) }
    val sessionPreferences by lazy {
        // Lazy keeps this to one DataStore for the "session" file. DataStore refuses two active
        // instances on the same file in one process, so every user of the file must go through
        // this property.
        SessionPreferenceSource(PreferenceDataStoreFactory.create { preferencesDataStoreFile("session") }).also { preferences ->
            // This install's values in the device's session (AccountDataSourceImpl.saveSession)
            CoroutineScope(Dispatchers.IO).launch {
                preferences.save(SessionPreferenceSource.DEVICE_TYPE_KEY, Platform.ANDROID.name)
                // versionName is nullable, so a missing one is stored as an empty string.
                preferences.save(SessionPreferenceSource.APP_VERSION_KEY, packageManager.getPackageInfo(packageName, 0).versionName.orEmpty())
                preferences.save(SessionPreferenceSource.DEVICE_OS_VERSION_KEY, Build.VERSION.RELEASE)
            }
        }
    }
    val accedoOne by lazy { AccedoOneService(apiClient, firebaseManager, tokenStorage) }
    val accountApi by lazy { AccountApi(apiClient) }
    val sessionDataSource by lazy { SessionDataSourceImpl(sessionPreferences, accountApi, firebaseManager) }
    val accountDataSource by lazy {
        // The same tokenStorage fills two constructor slots. firebaseManager, sessionPreferences
        // and sessionDataSource are the instances the rest of the graph shares.
        AccountDataSourceImpl(
            Dispatchers.IO, UserToDomainMapper(), AssetToDomainMapper(), FavoriteToDomainMapper(),
            accedoOne, tokenStorage, firebaseManager, sessionPreferences, tokenStorage,
            sessionDataSource,
        )
    }
    val configurationRepository by lazy {
        // The configuration is cached in its own DataStore file, encoded by
        // ControlConfigSerializer. Reading this property also creates accedoOne and
        // sessionPreferences, whose interfaceLanguage it takes.
        ConfigurationRepository(DataStoreFactory.create(ControlConfigSerializer.instance) { dataStoreFile("configuration.json") }, accedoOne, sessionPreferences.interfaceLanguage)
    }
    val authStateProvider by lazy { AuthStateProvider(this) }
    val packageSource by lazy { PackageSource() }
    /**
     * Shares accountDataSource and packageSource with the view models below, which receive these
     * same instances.
     */
    val activeSubscriptionSource by lazy { ActiveSubscriptionSourceImpl(accountDataSource, packageSource) }
    val connectivityManager by lazy { ConnectivityManager(this) }
    val pageSource by lazy { CmsPageSource(accedoOne) }

    /**
     * One repository feeds the movie, series and show searches and is also handed to
     * SearchViewModel directly.
     */
    val searchRepository by lazy { SearchRepositoryImpl(catalogueApi) }

    /** The search, subscriptions, manage subscription and settings view models, for their screens. */
    val featureViewModelFactory: ViewModelProvider.Factory
        get() = viewModelFactory {
            // Each read of the getter builds a new factory. ViewModelProvider runs the initializer
            // matching the requested class only when its store holds no instance yet, so later
            // reads get the existing view model.
            initializer { searchViewModel() }
            // createSavedStateHandle needs the CreationExtras of a saved-state owner, such as a
            // navigation back-stack entry. Requesting SubscriptionsViewModel from a provider
            // without them throws.
            initializer { subscriptionsViewModel(createSavedStateHandle()) }
            initializer { manageSubscriptionViewModel() }
            initializer { moreSettingsViewModel() }
        }

    /**
     * Built fresh on each call, apart from the shared lazy instances. DeviceIdManager and
     * PreferencesRepository read the same session DataStore as the rest of the app.
     */
    fun searchViewModel() = SearchViewModel(
        InitialStartTrigger(configurationRepository),
        DeviceIdManager(sessionPreferences),
        MovieSearchRepositoryImpl(searchRepository),
        SeriesSearchRepositoryImpl(searchRepository),
        ShowSearchRepositoryImpl(searchRepository),
        AssetRepositoryImpl(catalogueApi),
        searchRepository,
        PreferencesRepository(sessionPreferences),
    )

    /** [handle] holds the SuperCell user's name, eligibility status and package (the subscription graph's arguments). */
    fun subscriptionsViewModel(handle: SavedStateHandle) = SubscriptionsViewModel(
        UserDataSourceImpl(packageSource),
        object : SubscriptionRepository {},
        object : BillingRepository {},
        accountDataSource,
        configurationRepository,
        object : PurchaseFlowRepository {},
        handle,
        this,
        configurationRepository,
    )

    /**
     * The BillingRepository here is an empty object, so the view model gets only that interface's
     * default members.
     */
    fun manageSubscriptionViewModel() = ManageSubscriptionViewModel(accountDataSource, object : BillingRepository {}, this)

    /**
     * Mixes shared singletons (TrackService, EventTracker, accountDataSource) with fresh objects.
     * MuidProviderImpl and ConfigProviderImpl wrap the shared accountDataSource and
     * configurationRepository rather than copies of them.
     */
    fun moreSettingsViewModel() = MoreSettingsViewModel(
        SettingsRepositoryImpl(),
        accountDataSource,
        sessionDataSource,
        FeatureFlagsImpl(),
        TrackService.getInstance(),
        BillingImpl(),
        activeSubscriptionSource,
        MuidProviderImpl(accountDataSource),
        ConfigProviderImpl(configurationRepository),
        EventTracker.getInstance(),
        Dispatchers.IO,
        AuthStateLoader(authStateProvider),
    )

    /**
     * The items saved for watching offline, read from their store each time it is collected: the
     * DownloadContent list in downloads.json in the app's files, where the player SDK's offline part
     * writes each finished one.
     */
    val downloadItems = kotlinx.coroutines.flow.flow {
        // The file check runs on every collection, so a file written after the flow was built
        // still shows up on the next collect. With no file, the flow emits one empty list.
        val store = java.io.File(filesDir, "downloads.json")
        // A malformed file makes decodeFromString throw, and the exception reaches the collector
        // because nothing here catches it. flowOn moves this read and decode onto the IO
        // dispatcher.
        val saved = if (store.exists()) kotlinx.serialization.json.Json.decodeFromString<List<DownloadContent>>(store.readText()) else emptyList()
        // Every saved entry becomes a DownloadItemEpisode in the COMPLETED state, copying its
        // episode and show fields across.
        emit(saved.map { DownloadItemEpisode(it.id, it.title, it.description, it.imageUrl, it.duration, 1f, DownloadState.COMPLETED, 0L, "",
            it.showId, it.showTitle, it.showDescription, it.showImageUrl, it.seasonNumber, it.episodeNumber) })
    }.flowOn(Dispatchers.IO)

    /**
     * Builds an AssistedViewModel from the containers it is given. This is the factory the
     * AssistedFactoryProvider interface requires of the application.
     */
    override val assistedFactory = AssistedViewModel.Factory { containers -> AssistedViewModel(containers) }

    /**
     * Coil calls this to build the shared ImageLoader, whose memory cache comes from
     * MemoryCacheFactory.
     */
    override fun newImageLoader() = ImageLoader.Builder(this).memoryCache(MemoryCacheFactory(this)).build()

    /**
     * accountDataSource fills two constructor slots, and firebaseManager is the same instance the
     * account and session sources use.
     */
    val playerDataSource by lazy { BackendPlayerDataSource(accountDataSource, accountDataSource, accountApi, firebaseManager) }

    /**
     * Like featureViewModelFactory, this getter builds a new factory on each read. The provider
     * runs the initializer only when its store holds no ElevateViewModel yet.
     */
    val elevateViewModelFactory: ViewModelProvider.Factory
        get() = viewModelFactory { initializer { elevateViewModel() } }

    /**
     * Runs its work on Dispatchers.Default. The interface objects with empty bodies keep each
     * interface's default members, while AppSettingsSource always answers with safe mode enabled.
     * The analytics helper keeps its data in the private "analytics_helper" preferences.
     * DeviceInfo is read from Build once, when the view model is built.
     */
    fun elevateViewModel() = ElevateViewModel(
        Dispatchers.Default,
        object : observer.ApplicationObserver {},
        sessionPreferences,
        connectivityManager,
        object : AppConfigSource {},
        UserProfileSourceImpl(apiClient),
        configurationRepository,
        GeoBlockCheckerImpl(apiClient),
        object : InstallSourceChecker {},
        object : ContextProvider { override val context: Context = this@ElevateApplication },
        NavMenuMapper(),
        RouteMapper(),
        object : StringSource {},
        StringResourceProvider,
        pageSource,
        object : IspActivationSource {},
        packageSource,
        activeSubscriptionSource,
        AnalyticsHelper(getSharedPreferences("analytics_helper", MODE_PRIVATE)),
        object : AppSettingsSource { override fun get() = AppSettings(enableSafeMode = true) },
        object : SessionSource {},
        object : AuthSource {},
        IspCodeSourceImpl(accountDataSource),
        SuperCellUserSourceImpl(accountDataSource),
        IspAutoLoginSourceImpl(apiClient),
        object : IspSafeModeSource {},
        SuperCellStateSourceImpl(accountDataSource),
        SafeModeValueSourceImpl(accountDataSource),
        FamilyModeRepositoryImpl(accountDataSource),
        object : SettingsSource {},
        DeviceInfo(model = Build.MODEL, osVersion = Build.VERSION.RELEASE),
        object : SubscriptionStore {},
        VpnDetector(this),
        AuthStateObserver(authStateProvider),
        tokenStateObserver,
    )
}
