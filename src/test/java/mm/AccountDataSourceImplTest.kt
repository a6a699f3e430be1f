/*
 * Tests AccountDataSourceImpl end to end against a StubBackend on a free local port, with a real
 * Firebase auth instance and real token and preference storage. setUp points ApiClient at the
 * stub, initializes Firebase once per process, and wires the data source from the shared client,
 * Firebase manager and storage. tearDown signs out and stops the stub. The tests cover phone
 * sign-in by one-time code, creating, updating and deleting the muid, safe mode and subscriptions,
 * and the backend refusing altered signed requests.
 */
package mm

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import app.net.requests.AccountApi
import app.net.requests.ApiClient
import app.net.requests.MuidUserPatchRequest
import app.net.requests.SafeModeGetRequest
import cn.AccedoOneService
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import h7.SessionDataSourceImpl
import io.ktor.client.plugins.ClientRequestException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import om.AssetToDomainMapper
import om.FavoriteToDomainMapper
import om.UserToDomainMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import service.login.firebase.FirebaseManagerImpl
import service.login.firebase.FirebaseTokenStateObserver
import session.preferences.SessionPreferenceSource
import session.preferences.TokenStorageImpl
import stub.backend.StubBackend
import tv.accedo.elevate.domain.model.account.Provider
import tv.accedo.elevate.domain.model.common.ApiMethods
import tv.accedo.elevate.domain.model.subscription.ActivateSubscriptionRequest
import tv.accedo.elevate.domain.model.subscription.PackageType

@RunWith(RobolectricTestRunner::class)
class AccountDataSourceImplTest {
    private val phone = "+971501234567"
    private lateinit var backend: StubBackend
    private lateinit var tokens: TokenStorageImpl
    private lateinit var dataSource: AccountDataSourceImpl

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port. The stub's url carries that port and becomes
        // ApiClient's base, so every request in the test goes to the stub.
        backend = StubBackend(port = 0).start()
        ApiClient.baseUrl = backend.url
        val context = RuntimeEnvironment.getApplication()
        // FirebaseApp keeps initialized apps for the whole process and rejects a second default
        // app, so it is created only once across tests. The options only need to be well formed.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder().setApplicationId("1:1001:android:1").setApiKey("local").setProjectId("local").build()
            )
        }
        val firebase = FirebaseManagerImpl(FirebaseTokenStateObserver())
        val preferences = SessionPreferenceSource(PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("session") })
        tokens = TokenStorageImpl(context)
        // The same TokenStorageImpl fills three parameters, and ApiClient.shared backs both the
        // service and AccountApi. A muid or token written through one path is therefore what the
        // others read.
        dataSource = AccountDataSourceImpl(
            Dispatchers.IO, UserToDomainMapper(), AssetToDomainMapper(), FavoriteToDomainMapper(),
            AccedoOneService(ApiClient.shared, firebase, tokens), tokens, firebase, preferences, tokens,
            SessionDataSourceImpl(preferences, AccountApi(ApiClient.shared), firebase)
        )
    }

    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut()
        backend.stop()
    }

    /**
     * Requests a code for the country code and local number, then confirms with the code the stub
     * recorded as sent to the full number. getOrThrow turns any failed step into a test failure.
     */
    private fun signIn() = runBlocking {
        dataSource.validateNumber("+971", "501234567").getOrThrow()
        dataSource.validateOtp(backend.sentCodes.getValue(phone), phone).getOrThrow()
    }

    @Test
    fun signsInByPhoneWithTheCodeSentOnlyAndStoresTheMuid() = runBlocking {
        dataSource.validateNumber("+971", "501234567").getOrThrow()
        val code = backend.sentCodes.getValue(phone)
        // Raises every digit by one and wraps 9 to 0, so the wrong code has the same length but
        // differs in every place: 4829 becomes 5930.
        val wrongCode = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        assertTrue(dataSource.validateOtp(wrongCode, phone).isFailure)
        // A rejected code must leave Firebase with no signed-in user.
        assertNull(FirebaseAuth.getInstance().currentUser)

        assertEquals(Provider.PHONE, dataSource.validateOtp(code, phone).getOrThrow().provider)
        assertEquals(phone, dataSource.getCredentials().phoneNumber)
        // createUserMuid relies on the sign-in above, and the muid it returns must also be the one
        // TokenStorageImpl now holds.
        val muid = dataSource.createUserMuid().getOrThrow().muid
        assertTrue(muid.isNotEmpty())
        assertEquals(muid, tokens.muid())
        // A code is good for one sign-in only
        assertTrue(dataSource.validateOtp(code, phone).isFailure)
    }

    @Test
    fun updatesAndDeletesTheUsersMuidOnTheBackend() = runBlocking {
        signIn()
        dataSource.createUserMuid().getOrThrow()
        val muid = dataSource.updateUserMuid().getOrThrow().muid
        assertEquals(muid, tokens.muid())
        // A second update without a delete in between keeps the same muid.
        assertEquals(muid, dataSource.updateUserMuid().getOrThrow().muid)

        dataSource.deleteMuid().getOrThrow()
        // deleteMuid empties the stored muid, and the next update then gets a muid different from
        // the deleted one.
        assertEquals("", tokens.muid())
        assertNotEquals(muid, dataSource.updateUserMuid().getOrThrow().muid)
    }

    @Test
    fun safeModeAndSubscriptionAreSetThenRead() = runBlocking {
        signIn()
        assertEquals("OFF", dataSource.getSafeModeStatus().getOrThrow())
        assertTrue(dataSource.postSafeModeStatus("ON").getOrThrow())
        assertEquals("ON", dataSource.getSafeModeStatus().getOrThrow())

        assertTrue(dataSource.getActivateSubscription().getOrThrow().subscriptions.isEmpty())
        // The package goes out as PackageType's ordinal and comes back as packageCode of the only
        // subscription.
        dataSource.setActiveSubscription(ActivateSubscriptionRequest(PackageType.Ultimate.ordinal, "monthly", "purchase-1")).getOrThrow()
        assertEquals(PackageType.Ultimate.ordinal, dataSource.getActivateSubscription().getOrThrow().subscriptions.single().packageCode)
    }

    @Test
    fun refusesATamperedSignatureAndSignsOut() = runBlocking {
        signIn()
        val client = ApiClient.shared
        val token = dataSource.getFirebaseToken().getOrThrow().token!!
        // The timestamp changed after signing, and a request sent with another verb than it signed
        val changedTimestamp = runCatching {
            // SafeModeGetRequest signs the builder with the current timestamp, and only afterwards
            // is the timestamp header overwritten with 1, so the signature no longer matches the
            // request sent.
            client.send<JsonObject>(ApiMethods.GET) { rb ->
                { url, _ -> SafeModeGetRequest(rb, client, token, client.timestamp())(url, url); rb.headers["X-Request-TimeStamp"] = "1" }
            }
        }
        val otherVerb = runCatching {
            client.send<JsonObject>(ApiMethods.POST) { MuidUserPatchRequest(it, token, client.timestamp(), null, client) }
        }
        for (result in listOf(changedTimestamp, otherVerb)) {
            // Ktor raises ClientRequestException for a 4xx answer, and both altered requests must
            // get 401.
            assertEquals(401, (result.exceptionOrNull() as ClientRequestException).response.status.value)
        }

        // After logout Firebase has no user, so no token can be fetched and the authenticated
        // safe-mode read fails as well.
        dataSource.logout().getOrThrow()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(dataSource.getFirebaseToken().isFailure)
        assertTrue(dataSource.getSafeModeStatus().isFailure)
    }
}
