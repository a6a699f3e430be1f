package yi

import tracking.TrackService

/**
 * Holds the muid of this install for the parts that report it, and hands each new one to the
 * analytics providers.
 */
class MuidManager private constructor() {
    @Volatile
    private var muid = ""

    fun setMuid(muid: String) {
        this.muid = muid
        TrackService.getInstance().setMuid(muid)
    }

    fun getMuid(): String = muid

    companion object {
        private val instance = MuidManager()

        @JvmStatic
        fun getInstance(): MuidManager = instance
    }
}
