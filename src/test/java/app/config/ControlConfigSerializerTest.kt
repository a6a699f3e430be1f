/*
 * Checks that ControlConfigSerializer.instance writes an ApplicationConfiguration to a file-backed
 * DataStore, reads it back, and rejects unreadable content. withStore opens a new store on the
 * same file for every read and write. A value read back by a later store can therefore only have
 * come from the file, not from one store's in-memory cache.
 */
package app.config

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStoreFactory
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.accedo.elevate.domain.model.cms.ApplicationConfiguration
import tv.accedo.elevate.domain.model.cms.Localization
import tv.accedo.elevate.domain.model.cms.Page
import tv.accedo.elevate.domain.model.cms.TopNavigationMenu

// DataStore's Android build reads android.os.Build: the app's host runs it.
@RunWith(RobolectricTestRunner::class)
class ControlConfigSerializerTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Runs block against a new DataStore on file, each with its own IO scope. Whether block
     * returns or throws, it cancels and joins that scope before returning. DataStore refuses a
     * second store on a file whose first store is still active.
     */
    private fun <T> withStore(file: File, block: suspend (androidx.datastore.core.DataStore<ApplicationConfiguration>) -> T): T {
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val store = DataStoreFactory.create(ControlConfigSerializer.instance, scope = scope) { file }
        // The file is free for the next store only once this one's scope has finished.
        return runBlocking { try { block(store) } finally { scope.coroutineContext.job.cancelAndJoin() } }
    }

    @Test
    fun configurationWrittenIsReadBackFromTheFile() {
        val file = File(folder.root, "config.json")
        val written = ApplicationConfiguration(
            topNavigationRoutes = listOf(TopNavigationMenu("Home", "home", "ic_home", Page("home", "Home"))),
            startingPageId = "home",
            localization = Localization(mapOf("search" to "Search")),
            searchMinimumLetterThreshold = 2,
        )
        // A file that does not exist yet reads as ApplicationConfiguration.EMPTY, which DataStore
        // takes from the serializer's default value.
        assertEquals(ApplicationConfiguration.EMPTY, withStore(file) { it.data.first() })
        withStore(file) { store -> store.updateData { written } }
        // A third store does the read, so the match proves the written value reached the file.
        assertEquals(written, withStore(file) { it.data.first() })
    }

    @Test
    fun corruptFileGivesCorruptionException() {
        // The JSON stops right after a key, so parsing fails, and data.first() must surface that
        // failure as CorruptionException.
        val file = File(folder.root, "config.json").apply { writeText("{\"startingPageId\": ") }
        assertThrows(CorruptionException::class.java) { withStore(file) { it.data.first() } }
    }
}
