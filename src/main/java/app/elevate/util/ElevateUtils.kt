/*
 * Stateless helpers, exposed to Java as static methods through @JvmStatic. They cover logging and
 * error reporting under one tag, an MD5 hex digest, opening external view intents from an
 * ElevateActivity, building lists of navigation deep links, and suspend wrappers that re-parse
 * service responses as JsonObject. They also include bit-level numeric helpers, checks that a
 * decoder is a JsonDecoder, and a table that maps Cast status codes to readable messages. Each
 * helper works only from its arguments or receiver.
 */
package app.elevate.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import api.APIManager
import com.google.android.gms.cast.CastStatusCodes
import deeplinks.AlternateRouteLink
import deeplinks.CustomLink
import deeplinks.RouteLink
import io.sentry.android.core.SentryLogcatAdapter
import java.io.Closeable
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import tv.accedo.elevate.app.ElevateActivity
import androidx.navigation.NavDeepLink
import androidx.navigation.navDeepLink
import cn.AccedoOneService
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.encoding.Decoder

open class ElevateUtils {

    companion object {

        @JvmStatic
        fun logAccedo(priority: Int, message: String) {
            // The priority is the raw Android level constant, such as Log.WARN, and every message
            // goes under the same tag.
            Log.println(priority, "Accedo One", message)
        }

        @JvmStatic
        fun reportError(exception: Exception) {
            // The exception is logged at warn level through the Sentry logcat adapter rather than
            // rethrown, so callers continue after reporting.
            SentryLogcatAdapter.w("Accedo One", exception)
        }

        @JvmStatic
        fun md5Hex(value: String): String? {
            return try {
                // toByteArray encodes the string as UTF-8, so the same text always hashes to the
                // same digest.
                MessageDigest.getInstance("MD5")
                    .apply { update(value.toByteArray()) }
                    .let { BigInteger(1, it.digest()).toString(16) }
            } catch (exception: NoSuchAlgorithmException) {
                reportError(exception)
                // Callers get null only when MD5 is unavailable on the device.
                null
            }
        }

        @JvmStatic
        fun ElevateActivity.openPlayStore(
            onError: (Exception) -> Unit,
        ) {
            try {
                // Only ActivityNotFoundException is caught here; any other exception from
                // startActivity propagates to the caller.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "https://play.google.com/store/apps/details?id=com.example.player"
                        )
                    )
                )
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Toast.makeText(this, "No compatible app found", Toast.LENGTH_SHORT).show()
                // onError runs after the toast is shown.
                onError.invoke(e)
            }
        }

        @JvmStatic
        fun ElevateActivity.openPartnerLink(
            onError: (Exception) -> Unit,
        ) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://open.partner.example/link")
            }
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                onError.invoke(e)
                Toast.makeText(this, "No compatible app found", Toast.LENGTH_SHORT).show()
            }
        }

        @JvmStatic
        fun buildRouteLinks(route: String, customLinks: List<String>): ArrayList<NavDeepLink> {
            // The list order is the route link, then the alternate route link, then each custom
            // link in input order. Duplicate custom strings are kept.
            return arrayListOf(
                navDeepLink(RouteLink(route)),
                navDeepLink(AlternateRouteLink(route)),
                *customLinks.map { navDeepLink(CustomLink(it)) }.toTypedArray()
            )
        }

        @JvmStatic
        fun buildDefaultRouteLinks(route: String): ArrayList<NavDeepLink> {
            // With no custom links the list holds exactly two entries, the route link and the
            // alternate route link.
            return buildRouteLinks(route, emptyList())
        }

        @JvmStatic
        suspend fun AccedoOneService.getEntriesSuspend(
            context: Context,
            entries: List<String>,
            configuration: Map<String, String>,
        ): JsonObject {
            // The service result is turned into a string and parsed again with the shared
            // APIManager.json instance. If the top-level element is not an object, the cast throws
            // ClassCastException.
            val content = getEntries(entries, configuration).toString()
            return (APIManager.json.decodeFromString(JsonElement.serializer(), content) as JsonObject)
        }

        @JvmStatic
        suspend fun AccedoOneService.getEntrySuspend(
            context: Context,
            key: String,
            configuration: Map<String, String>,
        ): JsonObject {
            // Same re-parse as getEntriesSuspend, applied to a single entry key.
            val content = getEntry(key, configuration).toString()
            return (APIManager.json.decodeFromString(JsonElement.serializer(), content) as JsonObject)
        }

        /**
         * Packs a 2D vector of Float into a single long as a bit representation
         */
        @JvmStatic
        fun packFloats(v1: Float, v2: Float) =
            (v1.toBits().toLong() shl 32) or (v2.toBits().toLong() and 0xFFFFFFFFL)


        /**
         * Closes a nullable [Closeable], ignoring any exception thrown while closing.
         */
        @JvmStatic
        fun Closeable?.closeQuietly() {
            try {
                // A null receiver does nothing. Any failure from close is swallowed.
                this?.close()
            } catch (ignored: Exception) {
            }
        }

        /**
         * Throws IllegalStateException for any decoder that is not a JsonDecoder. requireJsonDecoder
         * below applies the same rule as an extension.
         */
        @JvmStatic
        fun asJsonDecoder(decoder: Decoder): JsonDecoder =
            decoder as? JsonDecoder
                ?: throw IllegalStateException("This serializer can be used only with Json format." +
                        "Expected Decoder to be JsonDecoder, got ${decoder::class}")

        /** Clamps the value to the range 0..255 without branching. */
        @JvmStatic
        fun clampColorChannel(colorValue: Int): Int {
            // colorValue shr 31 is -1 for a negative value and 0 otherwise, so the inverted mask
            // turns negatives into 0. Subtracting 255 then gives the offset from the top of the
            // range.
            val upperOffset = (colorValue and (colorValue shr 31).inv()) - 255
            // The mask keeps upperOffset only while it is negative, meaning the value was below
            // 255. For example, 300 gives an offset of 45, which is zeroed, so the result is 255.
            // An input of -7 gives -255, which is kept, so the result is 0. An input of 100 gives
            // -155, so the result is 100.
            return (upperOffset and (upperOffset shr 31)) + 255
        }

        /**
         * Applies the same JsonDecoder check as asJsonDecoder, but as an extension on the decoder.
         */
        @JvmStatic
        fun Decoder.requireJsonDecoder(): JsonDecoder =
            this as? JsonDecoder
                ?: throw IllegalStateException("This serializer can be used only with Json format." +
                        "Expected Decoder to be JsonDecoder, got ${this::class}")

        @JvmStatic
        fun getCastStatusMessage(statusCode: Int): String {
            // Branches are tried in order and the first match wins. Codes with no branch fall
            // through to the Cast library's own status string.
            return when (statusCode) {
                CastStatusCodes.SUCCESS ->
                    "Success."
                CastStatusCodes.INTERRUPTED ->
                    "A blocking call was interrupted while waiting and did not run to completion."
                CastStatusCodes.NETWORK_ERROR ->
                    "Network I/O error."
                CastStatusCodes.TIMEOUT ->
                    "An operation has timed out."
                CastStatusCodes.AUTHENTICATION_FAILED ->
                    "Authentication failure."
                CastStatusCodes.INVALID_REQUEST ->
                    "An invalid request was made."
                CastStatusCodes.CANCELED ->
                    "An in-progress request has been canceled, most likely because another action has" +
                        " preempted it."
                CastStatusCodes.NOT_ALLOWED ->
                    "The request was disallowed and could not be completed."
                CastStatusCodes.APPLICATION_NOT_FOUND ->
                    "A requested application could not be found."
                CastStatusCodes.APPLICATION_NOT_RUNNING ->
                    "A requested application is not currently running."
                CastStatusCodes.MESSAGE_TOO_LARGE ->
                    "A message could not be sent because it is too large."
                CastStatusCodes.MESSAGE_SEND_BUFFER_TOO_FULL ->
                    "A message could not be sent because there is not enough room in the send buffer " +
                        "at this time."
                CastStatusCodes.FAILED ->
                    "The in-progress request failed."
                CastStatusCodes.REPLACED ->
                    "The request's progress is no longer being tracked because another" +
                        " request of the same type has been made before the first request completed."
                CastStatusCodes.ERROR_SERVICE_CREATION_FAILED ->
                    "The Cast Remote Display service could not be created."
                CastStatusCodes.ERROR_SERVICE_DISCONNECTED ->
                    "The Cast Remote Display service was disconnected."
                CastStatusCodes.INTERNAL_ERROR ->
                    "An internal error has occurred."
                // The literal code 2154 has its own message, since it is matched here by number
                // rather than by a named constant.
                2154 ->
                    "User stopped casting."
                CastStatusCodes.UNKNOWN_ERROR ->
                    "An unknown, unexpected error has occurred."
                else ->
                    CastStatusCodes.getStatusCodeString(statusCode)
            }
        }
    }
}
