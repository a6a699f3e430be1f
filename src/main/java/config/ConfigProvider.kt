package config

import kotlinx.coroutines.flow.Flow
import tv.accedo.elevate.domain.model.cms.ApplicationConfiguration

/** The application's configuration: the latest one seen, and its updates. */
interface ConfigProvider {
    fun configValue(): ApplicationConfiguration
    val updates: Flow<ApplicationConfiguration>
}
