package testing

import android.os.Looper
import app.net.requests.ApiClient
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend
import tv.accedo.elevate.app.ElevateApplication

/** A test of the app as it is built, on the stub backend with the CMS configuration fetched. */
abstract class BackendTest {
    protected lateinit var backend: StubBackend
    protected val app get() = RuntimeEnvironment.getApplication() as ElevateApplication

    @Before
    fun startBackend() {
        backend = StubBackend(port = 0).start()
        // The seed's SuperCell offer (loopback's ISP names a SuperCell user) only where a test asks for it.
        backend.ispLogins.clear()
        ApiClient.baseUrl = backend.url
        call { app.configurationRepository.fetch() }
    }

    @After
    fun stopBackend() {
        FirebaseAuth.getInstance().signOut()
        backend.stop()
    }

    /** Turns the main looper, where the view models run, until [condition] holds. */
    protected fun awaitUntil(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("The view model did not get there")
    }

    /** Backend calls run off the main thread, whose looper this turns meanwhile. */
    protected fun <T> call(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        awaitUntil { result.isCompleted }
        return runBlocking { result.await() }
    }

    /** Signs in by the code the backend sent to [phone] (country code +971). */
    protected fun signIn(phone: String = "+971501234567") = call {
        app.accountDataSource.validateNumber("+971", phone.removePrefix("+971")).getOrThrow()
        app.accountDataSource.validateOtp(backend.sentCodes.getValue(phone), phone).getOrThrow()
    }
}
