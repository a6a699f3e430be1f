package ck

import tv.accedo.elevate.domain.model.account.Provider

/** The muid of this install, kept on the device; "" when there is none. */
interface TokenStorage {
    fun saveMuid(muid: String)
    fun muid(): String
}

/** How the signed-in user signed in, kept on the device. */
interface LocalUserAuthDataSource {
    fun phoneNumber(): String
    fun provider(): Provider
}
