/*
 * Holds a serializable user record and derives title-cased display names from its first and last
 * names, recomputing them on every access.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val id: String,
    val email: String,
    val firstName: String,
    val lastName: String,
    val belt: Belt,
    val stripes: Int = 0,
    val role: UserRole,
    val isActive: Boolean,
    val phoneNumber: String? = null
) {
    /**
     * Lowercases each space-separated word and uppercases its first character, so "jean PAUL"
     * becomes "Jean Paul".
     */
    val displayableFirstName: String
        get() = firstName.split(" ").joinToString(" ") { word ->
            word.lowercase().replaceFirstChar { it.uppercase() }
        }

    val displayableLastName: String
        get() = lastName.split(" ").joinToString(" ") { word ->
            word.lowercase().replaceFirstChar { it.uppercase() }
        }

    /**
     * Joins both display names with one space.
     */
    val displayableFullName: String
        get() = "$displayableFirstName $displayableLastName"
}
