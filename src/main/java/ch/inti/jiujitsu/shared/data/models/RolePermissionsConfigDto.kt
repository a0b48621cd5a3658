/*
 * Holds a serializable role-permission configuration in which each of four areas maps its actions
 * to the set of UserRole values allowed to perform them.
 */
package ch.inti.jiujitsu.shared.data.models

import ch.inti.jiujitsu.shared.domain.entities.UserRole
import kotlinx.serialization.Serializable

/**
 * Any area may be null, so code reading it must treat a null section differently from an empty
 * role set.
 */
@Serializable
data class RolePermissionsConfigDto(
    val memberships: MembershipPermissionsDto?,
    val users: UserPermissionsDto?,
    val courses: CoursePermissionsDto?,
    val templates: TemplatePermissionsDto?
) {
    /**
     * A single role set covers all membership actions instead of one set per action.
     */
    @Serializable
    data class MembershipPermissionsDto(
        val allActions: Set<UserRole>
    )

    @Serializable
    data class UserPermissionsDto(
        val viewProfile: Set<UserRole>,
        val editProfile: Set<UserRole>,
        val deleteUser: Set<UserRole>
    )

    @Serializable
    data class CoursePermissionsDto(
        val create: Set<UserRole>,
        val edit: Set<UserRole>,
        val canSeeUserHasPayed: Set<UserRole>
    )

    @Serializable
    data class TemplatePermissionsDto(
        val view: Set<UserRole>,
        val create: Set<UserRole>,
        val edit: Set<UserRole>,
        val delete: Set<UserRole>
    )
}
