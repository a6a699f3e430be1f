package app.elevate.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import api.APIManager
import com.google.android.gms.cast.CastStatusCodes
import deeplinks.AlternateRouteLink
import deeplinks.CustomLink
import deeplinks.RouteLink
import io.sentry.android.core.SentryLogcatAdapter
import java.io.Closeable
import java.lang.reflect.InvocationTargetException
import kotlin.math.pow
import tv.accedo.elevate.app.ElevateActivity
import wg.e0_2
import wg.e1_2
import wg.h1_2
import wg.j1_2
import wg.s1_2
import wg.x_2

open class ElevateUtils : be.b_2<qd.a_2> {

    companion object {

        @JvmField
        var primaryHandler: e1.b0_2? = null

        @JvmField
        var secondaryHandler: e1.s_2? = null

        @JvmField
        var tertiaryHandler: g1.a_2? = null

        @JvmField
        val conditionFalse = cc.g("CONDITION_FALSE", 3, 0)

        @JvmStatic
        fun logAccedo(priority: Int, message: String) {
            // Uses the same fixed tag as reportError, so both helpers show up under one logcat
            // filter.
            Log.println(priority, "Accedo One", message)
        }

        @JvmStatic
        fun ElevateActivity.openPlayStore(
            onError: (Exception) -> Unit,
        ) {
            try {
                // Throws ActivityNotFoundException when nothing can handle the store URL. That
                // case shows a toast and then calls onError.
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
            // Any Exception is caught here, not only ActivityNotFoundException, and onError runs
            // before the toast.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                onError.invoke(e)
                Toast.makeText(this, "No compatible app found", Toast.LENGTH_SHORT).show()
            }
        }

        @JvmStatic
        fun buildRouteLinks(route: String, customLinks: List<String>): ArrayList<v4.o_2> {
            // The order is fixed: route link, alternate route link, then one entry per custom link
            // in input order. The size is 2 + customLinks.size.
            return arrayListOf(
                a3.a_2.u(RouteLink(route)),
                a3.a_2.u(AlternateRouteLink(route)),
                *customLinks.map { a3.a_2.u(CustomLink(it)) }.toTypedArray()
            )
        }

        @JvmStatic
        fun buildDefaultRouteLinks(route: String): ArrayList<v4.o_2> {
            // With no custom links, the result always has exactly two entries.
            return buildRouteLinks(route, emptyList())
        }

        @JvmStatic
        suspend fun bn.b_2.getEntriesSuspend(
            context: Context,
            entries: List<String>,
            configuration: fn.e_2,
        ): yh.h_2 {
            // The raw response is parsed as JSON and cast. A parsed value of another type throws
            // ClassCastException.
            val content = h(entries, configuration).toString()
            return (APIManager.jsonER.d(yh.n_2.a_6, content) as yh.h_2)
        }

        @JvmStatic
        suspend fun bn.b_2.getEntrySuspend(
            context: Context,
            key: String,
            configuration: fn.e_2,
        ): yh.h_2 {
            val content = c(key, configuration).toString()
            return (APIManager.jsonER.d(yh.n_2.a_6, content) as yh.h_2)
        }

        /**
         * Packs a 2D vector of Float into a single long as a bit representation
         */
        @JvmStatic
        fun packFloats(v1: Float, v2: Float) =
            (v1.toBits().toLong() shl 32) or (v2.toBits().toLong() and 0xFFFFFFFFL)

        @JvmStatic
        fun q2.g.applyWithDefaults(value: q2.h_2.a_2) {
            a(value, 0, 0)
        }

        /**
         * Closes a nullable [Closeable], ignoring any exception thrown while closing.
         */
        @JvmStatic
        fun Closeable?.closeQuietly() {
            try {
                this?.close()
            } catch (ignored: Exception) {
            }
        }

        /**
         * Throws IllegalStateException for any decoder that is not a yh.g. requireJsonDecoder
         * below applies the same rule as an extension.
         */
        @JvmStatic
        fun asJsonDecoder(decoder: wh.c_2): yh.g =
            decoder as? yh.g
                ?: throw IllegalStateException("This serializer can be used only with Json format." +
                        "Expected Decoder to be JsonDecoder, got ${decoder::class}")

        /** Clamps the value to the range 0..255 without branching. */
        @JvmStatic
        fun clampColorChannel(colorValue: Int): Int {
            // The first mask zeroes negatives and the second keeps only offsets below 255. For
            // example, -7 gives 0, 100 gives 100, and 300 gives 255.
            val upperOffset = (colorValue and (colorValue shr 31).inv()) - 255
            return (upperOffset and (upperOffset shr 31)) + 255
        }

        @JvmStatic
        fun wh.c_2.requireJsonDecoder(): yh.g =
            this as? yh.g
                ?: throw IllegalStateException("This serializer can be used only with Json format." +
                        "Expected Decoder to be JsonDecoder, got ${this::class}")

        /** Calls the view's setter for this attribute with the interpolated values. */
        @JvmStatic
        fun androidx.constraintlayout.widget.a_2.applyInterpolatedValue(view: View, out: FloatArray) {
            val viewClass = view::class.java
            // The setter name is "set" followed by b verbatim, with no change of case.
            val methodName = "set$b"
            try {
                // Values 0 to 6 choose the setter's parameter type. Any other value invokes
                // nothing.
                when (s.g.c(c)) {
                    0 -> {
                        // Int setters get out[0] truncated toward zero. For example, 2.9 gives 2.
                        val method = viewClass.getMethod(methodName, Int::class.javaPrimitiveType)
                        method.invoke(view, out[0].toInt())
                    }
                    1 -> {
                        val method = viewClass.getMethod(methodName, Float::class.javaPrimitiveType)
                        method.invoke(view, out[0])
                    }
                    2 -> {
                        val method = viewClass.getMethod(methodName, Int::class.javaPrimitiveType)
                        // Colour channels are raised to the 0.4545 power before scaling; alpha
                        // stays linear. For example, out[0] = 0.5 gives about 0.730, which becomes
                        // 186. The clamp then bounds values outside 0..1.
                        val rgbaColor = clampColorChannel((255 * out[0].toDouble().pow(0.45454545454545453).toFloat()).toInt())
                        val gColor = clampColorChannel((255 * out[1].toDouble().pow(0.45454545454545453).toFloat()).toInt())
                        val bColor = clampColorChannel((255 * out[2].toDouble().pow(0.45454545454545453).toFloat()).toInt())
                        val aColor = clampColorChannel((255 * out[3]).toInt())

                        // Packed as ARGB: alpha in the top byte, then out[0], out[1] and out[2] as
                        // red, green and blue.
                        val colorVal = aColor.shl(24) or rgbaColor.shl(16) or gColor.shl(8) or bColor
                        method.invoke(view, colorVal)
                    }
                    3 -> {
                        val method = viewClass.getMethod(methodName, Drawable::class.java)
                        val rgbaColor = clampColorChannel((255 * out[0].toDouble().pow(0.45454545454545453).toFloat()).toInt())
                        val gColor = clampColorChannel((255 * out[1].toDouble().pow(0.45454545454545453).toFloat()).toInt())
                        val bColor = clampColorChannel((255 * out[2].toDouble().pow(0.45454545454545453).toFloat()).toInt())
                        val aColor = clampColorChannel((255 * out[3]).toInt())

                        val colorVal = aColor.shl(24) or rgbaColor.shl(16) or gColor.shl(8) or bColor

                        val drawable = ColorDrawable()
                        // The same packed colour, wrapped in a ColorDrawable for setters that take
                        // a Drawable.
                        drawable.color = colorVal

                        method.invoke(view, drawable)
                    }
                    // This RuntimeException is not caught below, because the catch blocks handle
                    // only reflection exceptions, so it reaches the caller.
                    4 -> throw RuntimeException("unable to interpolate strings $b")
                    5 -> {
                        val method = viewClass.getMethod(methodName, Boolean::class.javaPrimitiveType)
                        // True only when out[0] is strictly greater than 0.5. A value of exactly
                        // 0.5 gives false.
                        method.invoke(view, out[0] > 0.5f)
                    }
                    6 -> {
                        val method = viewClass.getMethod(methodName, Float::class.javaPrimitiveType)
                        method.invoke(view, out[0])
                    }
                }
            } catch (e: NoSuchMethodException) {
                // A missing or inaccessible setter is logged and swallowed, so the view keeps its
                // previous value.
                SentryLogcatAdapter.e("CustomSupport", "no method " + methodName + " on View \"" + y2.a_2.c(view) + "\"")
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                SentryLogcatAdapter.e("CustomSupport", "cannot access method " + methodName + " on View \"" + y2.a_2.c(view) + "\"")
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                // Exceptions thrown inside the setter itself are only printed, never rethrown.
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun scaleOffset(packedOffset: Long, scaleFactor: Long): Long =
            kotlin.jvm.internal.j_2.a(
                d1.g.e(packedOffset)*r1.x0_2.a(scaleFactor),
                d1.g.c(packedOffset)*r1.x0_2.b(scaleFactor)
            )

        @JvmStatic
        fun getCastStatusMessage(statusCode: Int): String {
            // Listed codes get fixed messages. Any other code falls back to
            // CastStatusCodes.getStatusCodeString.
            return when (statusCode) {
                0 ->
                    "Success."
                14 ->
                    "A blocking call was interrupted while waiting and did not run to completion."
                7 ->
                    "Network I/O error."
                15 ->
                    "An operation has timed out."
                2000 ->
                    "Authentication failure."
                2001 ->
                    "An invalid request was made."
                2002 ->
                    "An in-progress request has been canceled, most likely because another action has" +
                        " preempted it."
                2003 ->
                    "The request was disallowed and could not be completed."
                2004 ->
                    "A requested application could not be found."
                2005 ->
                    "A requested application is not currently running."
                2006 ->
                    "A message could not be sent because it is too large."
                2007 ->
                    "A message could not be sent because there is not enough room in the send buffer " +
                        "at this time."
                2100 ->
                    "The in-progress request failed."
                2103 ->
                    "The request's progress is no longer being tracked because another" +
                        " request of the same type has been made before the first request completed."
                2200 ->
                    "The Cast Remote Display service could not be created."
                2201 ->
                    "The Cast Remote Display service was disconnected."
                8 ->
                    "An internal error has occurred."
                2154 ->
                    "User stopped casting."
                13 ->
                    "An unknown, unexpected error has occurred."
                else ->
                    CastStatusCodes.getStatusCodeString(statusCode)
            }
        }
    }

    fun projectOutVariance(
        parameter: gf.v0_2?,
        typeAttr: x_2,
        typeParameterUpperBoundEraser: e1_2,
        erasedUpperBound: e0_2,
    ): h1_2 =
        j1_2(erasedUpperBound, s1_2.OUT_VARIANCE)

    override fun test(t: qd.a_2): Boolean =
        t.n() && !t.Q().contains(ld.b_2.NONE)
}
