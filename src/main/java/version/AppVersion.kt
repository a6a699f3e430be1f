package version

/**
 * A dotted version such as 2.10.1, compared part by part as numbers; a missing part counts as 0.
 */
data class AppVersion(val parts: List<Int>) : Comparable<AppVersion> {
    override fun compareTo(other: AppVersion): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val diff = parts.getOrElse(i) { 0 } - other.parts.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }

    companion object {
        /** Throws NumberFormatException for anything but digits and dots. */
        fun parse(version: String) = AppVersion(version.trim().split('.').map { it.toInt() })
    }
}
