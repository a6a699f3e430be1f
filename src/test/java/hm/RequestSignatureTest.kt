/*
 * Checks that RequestSignature.create depends on the session token: with the method, path,
 * timestamp and a non-ASCII JSON body all the same, two tokens must give different signatures.
 */
package hm

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertNotEquals
import org.junit.Test

class RequestSignatureTest {
    @Test
    fun aBodyWithArabicTextIsSignedWithTheWholeRequestUpToItsSessionToken() {
        val body = buildJsonObject { put("query", "مرحبا") }
        assertNotEquals(
            RequestSignature.create("POST", "/search", "1700000000", body, "token-a"),
            RequestSignature.create("POST", "/search", "1700000000", body, "token-b"),
        )
    }
}
