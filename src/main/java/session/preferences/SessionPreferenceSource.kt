/*
 * Exposes eight string session values kept in a Preferences DataStore as separate cold flows, and
 * writes them back through one save method. Each public flow wraps dataStore.data in a catch that
 * turns an IOException into one empty Preferences. It then passes each Preferences snapshot to a
 * private collector that reads a single key and re-emits its value, or an empty string when the
 * key is absent. All flows and save share the one dataStore, so a value written by save with a
 * companion key reaches the flow that reads that key. interfaceLanguage builds on
 * interfaceLanguageFlow and replaces an empty value with the default Locale's language.
 */
package session.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import datasource.SessionPreferenceDataSource
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import timber.log.Timber

class SessionPreferenceSource(preferencesDataStore: DataStore<Preferences>) : SessionPreferenceDataSource {

    /**
     * This single store is shared by every flow and by save, and each collection of a flow starts
     * its own read of dataStore.data.
     */
    private val dataStore: DataStore<Preferences> = preferencesDataStore

    /**
     * The keys are internal so that code in the module can pass them to save. Each string is the
     * name the value is stored under, so changing one leaves values saved under the old name
     * unread.
     */
    internal companion object {
        val SESSION_UUID_KEY: Preferences.Key<String> = stringPreferencesKey("pref_session_uuid")
        val DEVICE_TYPE_KEY: Preferences.Key<String> = stringPreferencesKey("pref_device_type")
        val DEVICE_OS_VERSION_KEY: Preferences.Key<String> = stringPreferencesKey("pref_device_os_version")
        val APP_VERSION_KEY: Preferences.Key<String> = stringPreferencesKey("pref_app_version")
        val SENTRY_ID_KEY: Preferences.Key<String> = stringPreferencesKey("pref_sentry_id")
        val INTERFACE_LANGUAGE_KEY: Preferences.Key<String> = stringPreferencesKey("pref_interface_language")
        val REGION_KEY: Preferences.Key<String> = stringPreferencesKey("pref_region")
        val LAST_SEEN_KEY: Preferences.Key<String> = stringPreferencesKey("pref_last_seen")
    }

    /**
     * This adapter is handed upstream. For each Preferences snapshot it forwards only the
     * SESSION_UUID_KEY value, in the collecting coroutine, without buffering.
     */
    private class SessionUuidCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            collector.emit(  value[SESSION_UUID_KEY] ?: "" )
        }
    }

    /**
     * The flow is cold: nothing is read until collect is called, and each call wraps the caller's
     * collector in a fresh SessionUuidCollector.
     */
    private class SessionUuidFlow(private val source: Flow<Preferences>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(SessionUuidCollector(collector))
        }
    }

    /**
     * The catch sits on dataStore.data, before the key lookup. By the exception transparency of
     * catch, it handles only failures from reading the store; an exception thrown while the
     * downstream collector emits passes through it.
     */
    override val sessionUuidFlow: Flow<String> = SessionUuidFlow(
        dataStore.data.catch { exception ->
            if (exception is IOException) {
                // Once catch has handled an exception, upstream collection is over, so this flow
                // emits one value and completes instead of going on observing the store.
                Timber.d("Error: ${exception.message}", exception)
                // An empty snapshot makes the key lookup miss, so the collector emits the same
                // empty-string fallback as for a key that was never saved.
                emit(emptyPreferences())
            } else throw exception
        })

    private class DeviceTypeCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            collector.emit(  value[DEVICE_TYPE_KEY] ?: "" )
        }
    }

    private class DeviceTypeFlow(private val source: Flow<Preferences>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(DeviceTypeCollector(collector))
        }
    }

    /**
     * DataStore emits a new snapshot whenever any key changes, and nothing here filters repeats.
     * For example, saving REGION_KEY also makes this flow emit its unchanged device type again.
     */
    override val deviceTypeFlow: Flow<String> = DeviceTypeFlow(
        dataStore.data.catch { exception ->
            if (exception is IOException) {
                Timber.d("Error: ${exception.message}", exception)
                emit(emptyPreferences())
            } else throw exception
        })

    private class DeviceOsVersionCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            collector.emit(  value[DEVICE_OS_VERSION_KEY] ?: "" )
        }
    }

    private class DeviceOsVersionFlow(private val source: Flow<Preferences>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(DeviceOsVersionCollector(collector))
        }
    }

    /**
     * This flow follows the same pattern with DEVICE_OS_VERSION_KEY: a stored value is emitted as
     * is, and an absent key or a read failure gives an empty string.
     */
    override val deviceOSVersionFlow: Flow<String> = DeviceOsVersionFlow(
        dataStore.data.catch { exception ->
            if (exception is IOException) {
                Timber.d("Error: ${exception.message}", exception)
                emit(emptyPreferences())
            } else throw exception
        })

    private class AppVersionCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            collector.emit(  value[APP_VERSION_KEY] ?: "" )
        }
    }

    private class AppVersionFlow(private val source: Flow<Preferences>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(AppVersionCollector(collector))
        }
    }

    /**
     * The value is passed on as the raw stored string, with no parsing or comparison here.
     */
    override val appVersionFlow: Flow<String> = AppVersionFlow(
        dataStore.data.catch { exception ->
            if (exception is IOException) {
                Timber.d("Error: ${exception.message}", exception)
                emit(emptyPreferences())
            } else throw exception
        })

    private class SentryIdCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            collector.emit(  value[SENTRY_ID_KEY] ?: "" )
        }
    }

    private class SentryIdFlow(private val source: Flow<Preferences>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(SentryIdCollector(collector))
        }
    }

    /**
     * This flow reads SENTRY_ID_KEY and uses the same fallback and error handling as the other
     * flows.
     */
    override val sentryIdFlow: Flow<String> = SentryIdFlow(
        dataStore.data.catch { exception ->
            if (exception is IOException) {
                Timber.d("Error: ${exception.message}", exception)
                emit(emptyPreferences())
            } else throw exception
        })

    private class InterfaceLanguageCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            collector.emit(  value[INTERFACE_LANGUAGE_KEY] ?: "" )
        }
    }

    private class InterfaceLanguageFlow(private val source: Flow<Preferences>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(InterfaceLanguageCollector(collector))
        }
    }

    /**
     * This flow gives the raw stored value. interfaceLanguage below maps an empty result to the
     * default Locale, and that includes the empty result emitted after an IOException.
     */
    override val interfaceLanguageFlow: Flow<String> = InterfaceLanguageFlow(
        dataStore.data.catch { exception ->
            if (exception is IOException) {
                Timber.d("Error: ${exception.message}", exception)
                emit(emptyPreferences())
            } else throw exception
        })

    private class RegionCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            collector.emit(  value[REGION_KEY] ?: "" )
        }
    }

    private class RegionFlow(private val source: Flow<Preferences>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(RegionCollector(collector))
        }
    }

    /**
     * Each collection of this flow is independent, so two collectors each read the store and each
     * get their own catch handling.
     */
    override val regionFlow: Flow<String> = RegionFlow(
        dataStore.data.catch { exception ->
            if (exception is IOException) {
                Timber.d("Error: ${exception.message}", exception)
                emit(emptyPreferences())
            } else throw exception
        })

    private class LastSeenCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            collector.emit(  value[LAST_SEEN_KEY] ?: "" )
        }
    }

    private class LastSeenFlow(private val source: Flow<Preferences>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(LastSeenCollector(collector))
        }
    }

    /**
     * LAST_SEEN_KEY is stored and emitted as a string, and nothing here converts it to a time.
     */
    override val lastSeenFlow: Flow<String> = LastSeenFlow(
        dataStore.data.catch { exception ->
            if (exception is IOException) {
                Timber.d("Error: ${exception.message}", exception)
                emit(emptyPreferences())
            } else throw exception
        })

    /** The interface language: the one the user chose, else the device's. */
    val interfaceLanguage: Flow<String> = interfaceLanguageFlow.map { it.ifEmpty { Locale.getDefault().language } }

    /** Stores one of the session values under its key (see the companion). */
    suspend fun save(key: Preferences.Key<String>, value: String) {
        // edit applies the change in one transaction and suspends until it is written, so a failed
        // write surfaces to the caller. Saving an empty string makes the matching flow emit
        // exactly what it emits for an absent key.
        dataStore.edit { it[key] = value }
    }
}
