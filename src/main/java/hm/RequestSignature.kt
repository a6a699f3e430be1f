package hm

import app.elevate.util.ElevateUtils.Companion.md5Hex
import kotlinx.serialization.json.JsonObject

/**
 * The X-1001-Signature of a backend request: the MD5 of its verb, path, timestamp, body (empty
 * when there is none) and session token, one per line. The client signs with it and the backend
 * checks with it.
 */
object RequestSignature {
    fun create(method: String, path: String, timestamp: String, body: JsonObject?, sessionToken: String): String =
        md5Hex(listOf(method, path, timestamp, body?.toString() ?: "", sessionToken).joinToString("\n")) ?: ""
}
