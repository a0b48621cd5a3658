/*
 * Holds sign-up data as a kotlinx-serializable record; phoneNumber defaults to null when absent.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val email: String,
    val password: String,
    val firstName: String,
    val lastName: String,
    val belt: String,
    val stripes: Int,
    val phoneNumber: String? = null
) {
    /**
     * Empty companion lets extensions be declared on RegisterRequest itself.
     */
    companion object
}
