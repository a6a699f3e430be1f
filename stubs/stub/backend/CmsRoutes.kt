// Stand-in for the service's CMS and catalogue (part of the stub backend): entries, status, geo check, assets and search.
package stub.backend

import java.io.File
import java.net.URLDecoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * The CMS entries (configuration and pages) and the catalogue, read from cms.json. [status] is what
 * the service reports for the app (ACTIVE or MAINTENANCE).
 */
class Cms(file: File) {
    private val data = Json.parseToJsonElement(file.readText()).jsonObject
    val entries = data.getValue("entries").jsonObject.toMutableMap()
    val assets = data.getValue("assets").jsonArray.map { it.jsonObject }.toMutableList()
    var status = data.getValue("status").jsonPrimitive.content
    val blockedCountries = data.getValue("blockedCountries").jsonArray.mapTo(mutableListOf()) { it.jsonPrimitive.content }

    /** The country of each caller's address, as a geolocation service would give it. */
    val countries = data.getValue("countries").jsonObject.mapValues { it.value.jsonPrimitive.content }

    /**
     * The assets with each channel's programmes: an hour long each from the start of the current hour on,
     * named in turn from the channel's "programmes", each in the channel's package.
     */
    fun catalogue(): List<JsonObject> = assets + assets.flatMap { channel ->
        val hour = System.currentTimeMillis().let { it - it % HOUR }
        channel["programmes"]?.jsonArray.orEmpty().mapIndexed { n, title ->
            val start = hour + n * HOUR
            JsonObject(channel - "programmes" + mapOf("id" to JsonPrimitive("${channel.text("id")}-$start"), "title" to title,
                "type" to JsonPrimitive("PROGRAM"), "channelId" to channel.getValue("id"), "startTime" to JsonPrimitive(start), "endTime" to JsonPrimitive(start + HOUR), "duration" to JsonPrimitive(HOUR)))
        }
    }

    fun asset(id: String): JsonObject? = catalogue().firstOrNull { it.text("id") == id }

    /** An entry with the localization for [locale] out of its localizations (the first when it has none for it). */
    fun localized(entry: JsonElement, locale: String?): JsonElement {
        val all = (entry as? JsonObject)?.get("localizations")?.jsonObject ?: return entry
        return JsonObject(entry.jsonObject - "localizations" + ("localization" to (all[locale] ?: all.values.first())))
    }

    /** The package an asset is in: Free unless it names one. */
    fun packageOf(asset: JsonObject): String = asset.text("premiumContentType") ?: "Free"
}

private const val HOUR = 3_600_000L

private fun Call.query(): Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&')
    .filter { '=' in it }
    .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

private fun JsonObject.text(name: String) = this[name]?.jsonPrimitive?.contentOrNull

/** One page of [items]: page numbers start at 1. */
private fun page(items: List<JsonObject>, query: Map<String, String>): JsonElement {
    val number = query["page"]?.toInt() ?: 1
    val size = query["pageSize"]?.toInt() ?: 20
    val from = ((number - 1) * size).coerceAtMost(items.size)
    val to = (from + size).coerceAtMost(items.size)
    return buildJsonObject {
        put("items", JsonArray(items.subList(from, to)))
        put("totalItems", items.size)
        put("hasNextPage", to < items.size)
    }
}

fun StubBackend.cmsRoutes(cms: Cms) {
    route("GET", "/cms/entries/{id}", signed = false) { call ->
        cms.localized(cms.entries[call.params[0]] ?: throw HttpError(404, "No entry ${call.params[0]}"), call.query()["locale"])
    }
    route("GET", "/cms/entries", signed = false) { call ->
        val ids = call.query()["ids"].orEmpty().split(',').filter { it.isNotEmpty() }
        buildJsonObject { put("entries", JsonArray(ids.mapNotNull { cms.entries[it] })) }
    }
    route("GET", "/status", signed = false) { buildJsonObject { put("status", cms.status) } }
    // The caller's country comes from its address; an address with no country is not blocked.
    route("GET", "/geo", signed = false) { call ->
        buildJsonObject { put("blocked", cms.countries[call.exchange.remoteAddress.address.hostAddress] in cms.blockedCountries) }
    }
    // Filters: type, package (the content's package), showId, channelId and category; each is optional.
    route("GET", "/catalogue/assets", signed = false) { call ->
        val query = call.query()
        page(cms.catalogue().filter { asset ->
            listOf("type" to "type", "package" to "premiumContentType", "showId" to "showId", "channelId" to "channelId", "category" to "category").all { (param, field) ->
                query[param] == null || query[param] == (if (field == "premiumContentType") cms.packageOf(asset) else asset.text(field))
            }
        }, query)
    }
    route("GET", "/catalogue/assets/{id}", signed = false) { call ->
        cms.asset(call.params[0]) ?: throw HttpError(404, "No asset ${call.params[0]}")
    }
    // kind: movies, shows or series; the term is looked for in titles and descriptions.
    route("GET", "/catalogue/search/{kind}", signed = false) { call ->
        val type = mapOf("movies" to "MOVIE", "shows" to "SHOW", "series" to "SERIES")[call.params[0]]
            ?: throw HttpError(404, "No search ${call.params[0]}")
        val term = call.query()["term"].orEmpty()
        page(cms.assets.filter { asset ->
            asset.text("type") == type && listOf("title", "description").any { asset.text(it).orEmpty().contains(term, ignoreCase = true) }
        }, call.query())
    }
}
