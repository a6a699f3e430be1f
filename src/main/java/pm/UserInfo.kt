package pm

/** The signed-in Firebase user; creationTimestamp is epoch milliseconds. */
data class UserInfo(
    val uid: String,
    val email: String,
    val phoneNumber: String,
    val creationTimestamp: Long
)
