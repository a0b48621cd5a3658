/*
 * A suspend key-value contract for strings: read, save and remove by key.
 */
package ch.inti.jiujitsu.shared.data.storage

interface SecureStorage {
    suspend fun getString(key: String): String?
    suspend fun saveString(key: String, value: String)
    suspend fun remove(key: String)
}
