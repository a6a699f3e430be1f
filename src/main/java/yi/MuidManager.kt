package yi

/**
 * Holds the muid of this install for the parts that report it, such as analytics.
 */
class MuidManager private constructor() {
    @Volatile
    private var muid = ""

    fun setMuid(muid: String) {
        this.muid = muid
    }

    fun getMuid(): String = muid

    companion object {
        private val instance = MuidManager()

        @JvmStatic
        fun getInstance(): MuidManager = instance
    }
}
