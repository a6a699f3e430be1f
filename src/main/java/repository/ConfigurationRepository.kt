package repository

import androidx.datastore.core.DataStore
import app.net.requests.ApiClient
import cn.AccedoOneService
import datasource.ApplicationConfigurationDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import timber.log.Timber
import tv.accedo.elevate.domain.model.cms.ApplicationConfiguration
import usecase.ConfigSource

/**
 * The application's configuration: fetched from the CMS entry [ENTRY] for the interface [language]
 * (its localization) and kept in a DataStore file (app.config.ControlConfigSerializer), so the last
 * one fetched is there offline.
 */
class ConfigurationRepository(
    private val store: DataStore<ApplicationConfiguration>,
    private val cms: AccedoOneService,
    private val language: Flow<String>,
) : ConfigSource, ApplicationConfigurationDataSource {

    val configuration: Flow<ApplicationConfiguration> = store.data

    suspend fun getConfiguration(): ApplicationConfiguration = store.data.first()

    override suspend fun getApplicationConfiguration() = getConfiguration()

    /** The CMS's configuration, stored; the stored one when the CMS can't be reached. */
    override suspend fun fetch(): ApplicationConfiguration = runCatching {
        ApiClient.json.decodeFromJsonElement(ApplicationConfiguration.serializer(), cms.getEntry(ENTRY, mapOf("locale" to language.first())))
    }.fold(
        onSuccess = { fetched -> store.updateData { fetched } },
        onFailure = { error -> Timber.d(error, "Configuration not fetched"); getConfiguration() },
    )

    companion object {
        const val ENTRY = "app-config"
    }
}
