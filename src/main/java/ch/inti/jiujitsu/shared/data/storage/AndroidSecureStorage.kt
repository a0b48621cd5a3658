/*
 * Implements SecureStorage on a private SharedPreferences file.
 */
package ch.inti.jiujitsu.shared.data.storage

import android.content.Context

class AndroidSecureStorage(context: Context) : SecureStorage {
    private val preferences = context.getSharedPreferences("inti_secure_storage", Context.MODE_PRIVATE)

    /**
     * Missing keys read as null.
     */
    override suspend fun getString(key: String): String? = preferences.getString(key, null)

    override suspend fun saveString(key: String, value: String) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // the suspend call returns before the data is persisted.
        preferences.edit().putString(key, value).apply()
    }

    override suspend fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}
