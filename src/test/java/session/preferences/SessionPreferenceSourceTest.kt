/*
 * Checks that each of SessionPreferenceSource's eight string flows reads its own preference key,
 * and how read failures are handled. flows() lists the flows in the same order as keys, so the two
 * lists are compared position by position. A flow wired to the wrong key shows up as a mismatch at
 * its index.
 */
package session.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// DataStore's Android build reads android.os.Build: the app's host runs it.
@RunWith(RobolectricTestRunner::class)
class SessionPreferenceSourceTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The stored names are these with a pref_ prefix, which the test adds where it writes them.
     */
    private val keys = listOf(
        "session_uuid", "device_type", "device_os_version", "app_version",
        "sentry_id", "interface_language", "region", "last_seen",
    )

    private fun SessionPreferenceSource.flows() = listOf(
        sessionUuidFlow, deviceTypeFlow, deviceOSVersionFlow, appVersionFlow,
        sentryIdFlow, interfaceLanguageFlow, regionFlow, lastSeenFlow,
    )

    @Test
    fun eachFlowReadsItsOwnStoredKey() = runBlocking {
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val store = PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "session.preferences_pb") }
        val source = SessionPreferenceSource(store)
        // On an empty file every flow gives the empty string for its missing key.
        assertEquals(List(8) { "" }, source.flows().map { it.first() })

        // One edit writes all eight keys, each with its own value, before any flow is read again.
        store.edit { prefs -> keys.forEach { prefs[stringPreferencesKey("pref_$it")] = "value of $it" } }
        assertEquals(keys.map { "value of $it" }, source.flows().map { it.first() })
        scope.cancel()
    }

    @Test
    fun readFailureGivesOneEmptyValueAndEnds() = runBlocking {
        val failing = object : DataStore<Preferences> {
            // An IOException from the data flow becomes a single empty string, after which the
            // flow completes, so toList gives a one-element list.
            override val data = flow<Preferences> { throw IOException("disk gone") }
            override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences) = error("unused")
        }
        val source = SessionPreferenceSource(failing)
        source.flows().forEach { assertEquals(listOf(""), it.toList()) }

        val broken = object : DataStore<Preferences> {
            // Any other exception is not caught and reaches the collector.
            override val data = flow<Preferences> { throw IllegalStateException("not a read failure") }
            override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences) = error("unused")
        }
        assertThrows(IllegalStateException::class.java) { runBlocking { SessionPreferenceSource(broken).regionFlow.first() } }
        // The test function's return type is the last expression of runBlocking's block. Ending
        // with Unit keeps it a void method that JUnit runs, instead of one returning the exception
        // from assertThrows.
        Unit
    }
}
