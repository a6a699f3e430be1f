package app.elevate.util

import io.sentry.android.core.SentryLogcatAdapter
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

// Moved out of ElevateUtils' companion so that the request signature can use them while the rest
// of ElevateUtils is not yet joined.

fun reportError(exception: Exception) {
    // Reported at warning level through Sentry's logcat adapter, not thrown.
    SentryLogcatAdapter.w("Accedo One", exception)
}

fun md5Hex(value: String): String? {
    return try {
        // BigInteger.toString(16) drops leading zeros, so the result can be shorter than
        // 32 characters. For example, a digest starting with byte 0x0F gives 31
        // characters.
        MessageDigest.getInstance("MD5")
            .apply { update(value.toByteArray(), 0, value.length) }
            .let { BigInteger(1, it.digest()).toString(16) }
    } catch (exception: NoSuchAlgorithmException) {
        // Null is returned only when the runtime has no MD5 provider.
        reportError(exception)
        null
    }
}
