/*
 * Groups, by area, which user roles may perform each action, with each action mapped to a set of
 * UserRole values; any area may be null.
 */
package ch.inti.jiujitsu.shared.domain.entities

data class RolePermissionsConfig(
    val memberships: MembershipPermissions?,
    val users: UserPermissions?,
    val courses: CoursePermissions?,
    val templates: TemplatePermissions?
) {
    /**
     * A single role set covers every membership action.
     */
    data class MembershipPermissions(
        val allActions: Set<UserRole>
    )

    data class UserPermissions(
        val viewProfile: Set<UserRole>,
        val editProfile: Set<UserRole>,
        val deleteUser: Set<UserRole>
    )

    data class CoursePermissions(
        val create: Set<UserRole>,
        val edit: Set<UserRole>,
        val canSeeUserHasPayed : Set<UserRole>
    )

    data class TemplatePermissions(
        val view: Set<UserRole>,
        val create: Set<UserRole>,
        val edit: Set<UserRole>,
        val delete: Set<UserRole>
    )
}
