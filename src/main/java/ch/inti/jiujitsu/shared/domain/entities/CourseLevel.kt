/*
 * Course levels, serialized by constant name, each carrying a French label in displayName.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
enum class CourseLevel(val displayName: String) {
    BEGINNER("Débutant"),
    INTERMEDIATE("Intermédiaire"),
    ADVANCED("Avancé"),
    ALL_LEVELS("Tous niveaux")
}
