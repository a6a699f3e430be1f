// Stand-in for the service's backend (not available here): one HTTP server on loopback, in-memory state, seeded from seed.json.
package stub.backend

import app.net.requests.ApiClient
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import hm.RequestSignature
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import tv.accedo.elevate.domain.model.muid.Platform
import tv.accedo.elevate.domain.model.safeMode.SafeModeValues
import tv.accedo.elevate.domain.model.subscription.ActivateSubscriptionRequest
import tv.accedo.elevate.domain.model.subscription.EligibilityStatus
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.domain.model.subscription.Subscription
import tv.accedo.elevate.domain.model.subscription.SubscriptionSource

class HttpError(val status: Int, message: String) : Exception(message)

/** A request as a route sees it: the `{…}` parts of its path, in order, and its JSON body. */
class Call(val exchange: HttpExchange, val params: List<String>, val body: JsonObject?) {
    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun field(name: String): String =
        body?.get(name)?.jsonPrimitive?.contentOrNull ?: throw HttpError(400, "$name is missing")
}

/** A route answers with JSON, or with no body when it gives null. Signed routes refuse a wrong signature. */
class Route(val method: String, path: String, val signed: Boolean, val handler: (Call) -> JsonElement?) {
    val pattern = Regex(path.replace(Regex("\\{[^/]+}"), "([^/]+)"))
}

/**
 * Requests are handled one at a time, so the state needs no locks. The one-time codes sent by SMS
 * are printed and kept in [sentCodes].
 */
class StubBackend(
    port: Int = URI(ApiClient.baseUrl).port,
    seedFile: File = File(System.getProperty("stub.backend.seed", "stubs/stub/backend/seed.json")),
    cmsFile: File = File(seedFile.parentFile, "cms.json"),
) {
    private class User(val uid: String, val phoneNumber: String, val createdAt: Long) {
        var muid: String? = null
        var credentials: JsonObject? = null
        var safeMode: String? = null
        val subscriptions = mutableListOf<Subscription>()

        /** The subscriptions not yet ended (one with no end date runs on). */
        fun activeSubscriptions(): List<Subscription> {
            val now = System.currentTimeMillis()
            return subscriptions.filter { (it.endDate ?: now) >= now }
        }
    }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val routes = mutableListOf<Route>()
    private val seed = Json.parseToJsonElement(seedFile.readText()).jsonObject
    private val random = SecureRandom()

    /** The last code sent to each full phone number (country code and number). */
    val sentCodes = ConcurrentHashMap<String, String>()
    private val users = HashMap<String, User>()
    private val idTokens = HashMap<String, String>()
    /** Each user's device session (its id and what the app sent) and device (with its push token), by uid. */
    val sessions = HashMap<String, Pair<String, JsonObject>>()
    val devices = HashMap<String, JsonObject>()
    private val favorites = HashMap<String, MutableList<JsonObject>>()
    private val vouchers = seed.getValue("vouchers").jsonObject.mapValuesTo(HashMap()) { it.value.jsonPrimitive.int }
    private val superCellUsers = seed.getValue("superCellUsers").jsonObject
    private val claimedSuperCell = HashSet<String>()
    private val playheads = seed.getValue("playheads").jsonObject.mapValuesTo(HashMap()) { (_, list) ->
        list.jsonArray.mapTo(mutableListOf()) { it.jsonObject }
    }

    /** Each ISP's customer on this machine: the SuperCell account its auto-login names. */
    val ispLogins = seed.getValue("isps").jsonArray.associateTo(HashMap()) {
        it.jsonObject.getValue("name").jsonPrimitive.content to it.jsonObject["loginCode"]?.jsonPrimitive?.content
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    val cms = Cms(cmsFile)

    init {
        server.createContext("/") { handle(it) }
        accountRoutes()
        cmsRoutes(cms)
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    fun route(method: String, path: String, signed: Boolean = true, handler: (Call) -> JsonElement?) {
        routes += Route(method, path, signed, handler)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val (status, answer) = try {
            val (route, match) = routes.firstNotNullOfOrNull { route ->
                route.pattern.matchEntire(path)?.takeIf { route.method == exchange.requestMethod }?.let { route to it }
            } ?: throw HttpError(404, "No route ${exchange.requestMethod} $path")
            val text = exchange.requestBody.readBytes().decodeToString()
            val body = if (text.isBlank()) null else Json.parseToJsonElement(text) as? JsonObject
                ?: throw HttpError(400, "The body is not a JSON object")
            val call = Call(exchange, match.groupValues.drop(1), body)
            if (route.signed) checkSignature(call, path)
            200 to route.handler(call)
        } catch (e: HttpError) {
            e.status to buildJsonObject { put("error", e.message) }
        } catch (e: Exception) {
            400 to buildJsonObject { put("error", e.toString()) }
        }
        val bytes = answer?.toString()?.toByteArray() ?: ByteArray(0)
        exchange.responseHeaders.set("Content-Type", "application/json")
        // One request per connection: a client that drops an error answer unread can't stall the next call.
        exchange.responseHeaders.set("Connection", "close")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun checkSignature(call: Call, path: String) {
        val session = call.header("X-Session").orEmpty()
        val timestamp = call.header("X-Request-TimeStamp").orEmpty()
        val expected = RequestSignature.create(call.exchange.requestMethod, path, timestamp, call.body, session)
        if (session.isEmpty() || timestamp.isEmpty() || call.header("X-Accedo-Authorization") != session ||
            call.header("X-1001-Signature") != expected
        ) throw HttpError(401, "Wrong request signature")
    }

    /** The user whose ID token is the bearer. */
    private fun Call.user(): User =
        idTokens[header("Authorization")?.removePrefix("Bearer ")]?.let(users::get)
            ?: throw HttpError(401, "Not signed in")

    private fun Call.requirePlatform() {
        if (Platform.entries.none { it.name == header("platform") }) throw HttpError(400, "Unknown platform")
    }

    private fun status(status: String) = buildJsonObject { put("status", status) }

    private fun User.subscribe(packageCode: Int, source: SubscriptionSource): JsonElement {
        val now = System.currentTimeMillis()
        val subscription = Subscription(packageCode, source, startDate = now, endDate = now + 30L * 24 * 3600 * 1000)
        subscriptions += subscription
        return buildJsonObject { put("status", "ok"); put("subscription", Json.encodeToJsonElement(subscription)) }
    }

    private fun muid(muid: String) = buildJsonObject { put("muid", muid) }

    /** The ISP the caller connects through, by its address. */
    private fun ispOf(call: Call): JsonObject? = seed.getValue("isps").jsonArray.map { it.jsonObject }.firstOrNull { isp ->
        isp.getValue("addresses").jsonArray.any { it.jsonPrimitive.content == call.exchange.remoteAddress.address.hostAddress }
    }

    private fun accountRoutes() {
        route("POST", "/ac/sms/send") { call ->
            val phone = call.field("countryCode") + call.field("phoneNumber")
            val code = "%06d".format(random.nextInt(1_000_000))
            sentCodes[phone] = code
            println("[stub backend] SMS to $phone: your code is $code")
            status("sent")
        }
        route("POST", "/ac/sms/verify") { call ->
            val phone = call.field("phoneNumber")
            if (sentCodes[phone] != call.field("code")) throw HttpError(401, "Wrong code")
            sentCodes.remove(phone)
            val user = users.values.firstOrNull { it.phoneNumber == phone }
                ?: User(UUID.randomUUID().toString(), phone, System.currentTimeMillis()).also { users[it.uid] = it }
            val claims = buildJsonObject { put("uid", user.uid); put("phoneNumber", phone); put("createdAt", user.createdAt) }
            val token = Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toString().toByteArray()) + "." + UUID.randomUUID()
            idTokens[token] = user.uid
            buildJsonObject { put("uuid", user.uid); put("customToken", token) }
        }
        route("POST", "/muid/accounts/users") { call ->
            call.requirePlatform()
            muid(UUID.randomUUID().toString().also { println("[stub backend] muid created: $it") })
        }
        route("PATCH", "/muid/accounts/users") { call ->
            call.requirePlatform()
            val user = call.user()
            user.credentials = call.body
            muid(user.muid ?: UUID.randomUUID().toString().also { user.muid = it })
        }
        route("DELETE", "/muid/accounts/users") { call ->
            call.requirePlatform()
            call.user().apply { muid = null; credentials = null }
            null
        }
        route("POST", "/accounts/users/device") { call ->
            call.requirePlatform()
            val user = call.user()
            val info = call.body ?: throw HttpError(400, "No session")
            // A session id the user was given before stays theirs; any other gets a new one.
            val id = info["sessionUuid"]?.jsonPrimitive?.content?.takeIf { it == sessions[user.uid]?.first } ?: UUID.randomUUID().toString()
            sessions[user.uid] = id to info
            println("[stub backend] session $id of ${user.phoneNumber}: $info")
            buildJsonObject { put("sessionId", id) }
        }
        route("PATCH", "/accounts/users/device") { call ->
            call.requirePlatform()
            val user = call.user()
            val device = call.body ?: throw HttpError(400, "No device")
            devices[user.uid] = device
            println("[stub backend] push token of ${user.phoneNumber}: ${device["notificationToken"]}")
            null
        }
        route("GET", "/profile/isp") { call ->
            buildJsonObject {
                ispOf(call)?.let { isp ->
                    val name = isp.getValue("name").jsonPrimitive.content
                    put("name", name)
                    put("autoLoginUrl", "/isp/$name/login")
                    put("getUserInfoUrl", "/ac/supercell/users")
                }
            }
        }
        // The ISP's auto-login names its customer's SuperCell account.
        route("GET", "/isp/{name}/login", signed = false) { call ->
            buildJsonObject { put("code", ispLogins[call.params[0]] ?: throw HttpError(404, "Not a customer")) }
        }
        route("POST", "/profile/isp/activate") { call ->
            val user = call.user()
            val isp = ispOf(call)
            if (isp?.getValue("name")?.jsonPrimitive?.content != call.field("isp")) status("not_eligible")
            else user.subscribe(isp.getValue("packageCode").jsonPrimitive.int, SubscriptionSource.Isp)
        }
        route("GET", "/profile/users/settings/safeMode") { call ->
            buildJsonObject { put("value", call.user().safeMode) }
        }
        route("POST", "/profile/users/settings/safeMode") { call ->
            val user = call.user()
            val value = call.field("value")
            if (SafeModeValues.entries.none { it.name == value }) throw HttpError(400, "Safe mode is ON or OFF")
            user.safeMode = value
            status("ok")
        }
        route("GET", "/svod/subscription") { call ->
            buildJsonObject {
                put("subscriptions", Json.encodeToJsonElement(call.user().activeSubscriptions()))
            }
        }
        route("POST", "/svod/subscription") { call ->
            val user = call.user()
            val request = Json.decodeFromJsonElement(ActivateSubscriptionRequest.serializer(), call.body ?: JsonNull)
            if (request.purchaseToken.isEmpty()) throw HttpError(402, "No purchase")
            user.subscribe(request.packageCode, SubscriptionSource.PlayStore)
        }
        route("POST", "/svod/voucher") { call ->
            val user = call.user()
            vouchers.remove(call.field("uuid"))?.let { user.subscribe(it, SubscriptionSource.Voucher) } ?: status("invalid")
        }
        route("POST", "/svod/supercell") { call ->
            val user = call.user()
            val id = call.field("supercellId")
            val superCellUser = superCellUsers[id]?.jsonObject ?: throw HttpError(404, "No SuperCell user $id")
            if (!claimedSuperCell.add(id)) status("claimed")
            else user.subscribe(superCellUser.getValue("packageCode").jsonPrimitive.int, SubscriptionSource.SuperCell)
        }
        route("POST", "/ac/supercell/eligibility") { call ->
            val uuid = call.field("uuid")
            val (id, superCellUser) = superCellUsers.entries.firstOrNull { (id, user) ->
                id == uuid || user.jsonObject["username"]?.jsonPrimitive?.content == uuid
            }?.let { it.key to it.value.jsonObject } ?: (uuid to null)
            buildJsonObject {
                when {
                    superCellUser == null || superCellUser["eligible"]?.jsonPrimitive?.content == "false" -> {
                        put("status", EligibilityStatus.NOT_ELIGIBLE.name)
                        superCellUser?.get("redirectionUrl")?.let { put("redirectionUrl", it) }
                    }
                    id in claimedSuperCell -> put("status", EligibilityStatus.CLAIMED.name)
                    else -> {
                        put("status", EligibilityStatus.ELIGIBLE.name)
                        put("packageType", PackageType.valueFor(superCellUser.getValue("packageCode").jsonPrimitive.int).name)
                    }
                }
            }
        }
        route("GET", "/ac/supercell/users/{uuid}") { call ->
            val superCellUser = superCellUsers[call.params[0]]?.jsonObject ?: throw HttpError(404, "No SuperCell user")
            buildJsonObject { put("superCellData", buildJsonObject { put("username", superCellUser.getValue("username")) }) }
        }
        // A free asset's token is for anyone; another package's needs a signed-in user with an active subscription.
        route("POST", "/svod/users/token") { call ->
            val id = call.field("videoId")
            val asset = cms.asset(id) ?: throw HttpError(404, "No asset $id")
            if (cms.packageOf(asset) != "Free" && call.user().activeSubscriptions().isEmpty()) throw HttpError(403, "No active subscription")
            buildJsonObject { put("token", UUID.randomUUID().toString()) }
        }
        route("GET", "/brightcove/xdr/playheads/{profileId}") { call ->
            call.user()
            JsonArray(playheads[call.params[0]].orEmpty())
        }
        route("POST", "/brightcove/xdr/playheads/{profileId}") { call ->
            call.user()
            val list = playheads.getOrPut(call.params[0]) { mutableListOf() }
            list.removeIf { it["id"] == call.body?.get("id") }
            list += call.body ?: throw HttpError(400, "No playhead")
            null
        }
        route("GET", "/profile/favorites/{profileId}") { call ->
            call.user()
            JsonArray(favorites[call.params[0]].orEmpty())
        }
        route("POST", "/profile/favorites/{profileId}") { call ->
            call.user()
            val assetId = call.field("assetId")
            val list = favorites.getOrPut(call.params[0]) { mutableListOf() }
            if (list.none { it["assetId"]?.jsonPrimitive?.content == assetId }) {
                list += buildJsonObject { put("assetId", assetId); put("addedAt", System.currentTimeMillis()) }
            }
            null
        }
        route("DELETE", "/profile/favorites/{profileId}/{assetId}") { call ->
            favorites[call.params[0]]?.removeIf { it["assetId"]?.jsonPrimitive?.content == call.params[1] }
            null
        }
    }
}

/** Starts the stub backend on the port of the app's `backend.url` setting, or on the port given. */
fun main(args: Array<String>) {
    val backend = StubBackend(args.firstOrNull()?.toInt() ?: URI(ApiClient.baseUrl).port).start()
    println("Stub backend on ${backend.url}")
}
