/*
 * Persists the muid, phone number and sign-in provider in a private SharedPreferences file, each
 * under a fixed key. A value that was never stored reads back as a default instead of null.
 */
package session.preferences

import android.content.Context
import ck.LocalUserAuthDataSource
import ck.TokenStorage
import tv.accedo.elevate.domain.model.account.Provider

/**
 * The muid and the signed-in user's phone number and provider, in this app's shared preferences.
 */
class TokenStorageImpl(context: Context) : TokenStorage, LocalUserAuthDataSource {

    private val preferences = context.getSharedPreferences("token_storage", Context.MODE_PRIVATE)

    override fun saveMuid(muid: String) {
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        preferences.edit().putString(MUID_KEY, muid).apply()
    }

    /**
     * Gives "" when no muid has been saved.
     */
    override fun muid(): String = preferences.getString(MUID_KEY, "") ?: ""

    /** Written when a sign-in succeeds. */
    fun saveUser(phoneNumber: String, provider: Provider) {
        // Both values go in one edit, so they are written together.
        preferences.edit().putString(PHONE_KEY, phoneNumber).putString(PROVIDER_KEY, provider.name).apply()
    }

    /**
     * Gives "" before any sign-in has been saved.
     */
    override fun phoneNumber(): String = preferences.getString(PHONE_KEY, "") ?: ""

    /**
     * The provider is stored by enum name. A missing name, or one that matches no entry, falls
     * back to PHONE.
     */
    override fun provider(): Provider =
        Provider.entries.firstOrNull { it.name == preferences.getString(PROVIDER_KEY, null) } ?: Provider.PHONE

    /**
     * Renaming these keys would orphan values that were stored under the old ones.
     */
    private companion object {
        const val MUID_KEY = "muid"
        const val PHONE_KEY = "phone_number"
        const val PROVIDER_KEY = "provider"
    }
}
