package configdata

import config.ConfigProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onEach
import repository.ConfigurationRepository
import tv.accedo.elevate.domain.model.cms.ApplicationConfiguration

/** The stored configuration; [configValue] is the one last seen through [updates] (EMPTY before). */
class ConfigProviderImpl(repository: ConfigurationRepository) : ConfigProvider {
    private val latest = MutableStateFlow(ApplicationConfiguration.EMPTY)

    override fun configValue(): ApplicationConfiguration = latest.value

    override val updates = repository.configuration.onEach { latest.value = it }
}
