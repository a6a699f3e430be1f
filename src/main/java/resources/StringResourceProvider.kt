package resources

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Holds the CMS strings, keyed by resource name. The app shell sets them from the configuration;
 * composables reading them through localization.* recompose when they change.
 */
object StringResourceProvider {
    private var strings by mutableStateOf(emptyMap<String, String>())

    fun set(values: Map<String, String>) {
        strings = values
    }

    operator fun get(name: String): String? = strings[name]
}
