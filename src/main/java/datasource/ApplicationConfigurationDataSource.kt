package datasource

import tv.accedo.elevate.domain.model.cms.ApplicationConfiguration

/** The configuration last fetched from the CMS. */
interface ApplicationConfigurationDataSource {
    suspend fun getApplicationConfiguration(): ApplicationConfiguration
}
