/*
 * Lists the serializable user roles and gives each one a French display label.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
enum class UserRole {
    STUDENT, INSTRUCTOR, MANAGER, ADMIN;

    /**
     * The when is exhaustive, so a new role won't compile without a label.
     */
    val displayName: String
        get() = when (this) {
            STUDENT -> "Élève"
            INSTRUCTOR -> "Professeur"
            MANAGER -> "Gestionnaire"
            ADMIN -> "Administrateur"
        }
}
