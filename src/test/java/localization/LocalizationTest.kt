/*
 * Checks the order stringByName looks in: a string set in StringResourceProvider, then the app's
 * string resource of that name, then the name itself when neither exists. The After step empties
 * the provider, so a map set by one test does not carry into the next.
 */
package localization

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.StringResourceProvider

@RunWith(RobolectricTestRunner::class)
class LocalizationTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun clear() = StringResourceProvider.set(emptyMap())

    @Test
    fun cmsStringWinsThenAppStringThenName() {
        assertEquals("Sport", stringByName(context, "sportTag"))
        assertEquals("noSuchString", stringByName(context, "noSuchString"))
        StringResourceProvider.set(mapOf("sportTag" to "Sports"))
        assertEquals("Sports", stringByName(context, "sportTag"))
    }
}
