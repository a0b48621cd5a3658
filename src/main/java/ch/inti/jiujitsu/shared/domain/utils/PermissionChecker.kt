/*
 * Answers permission questions by checking whether the user's role appears in the matching role
 * list of a RolePermissionsConfig. Each check is false when the user or the config is null, or
 * when any section or list along the path is missing. Absent configuration therefore denies access
 * instead of granting it.
 */
package ch.inti.jiujitsu.shared.domain.utils

import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User

/**
 * Vérifie les droits d'un utilisateur selon la configuration des rôles reçue du serveur
 */
object PermissionChecker {
    fun canViewUserProfile(user: User?, permissions: RolePermissionsConfig?): Boolean =
        user != null && permissions?.users?.viewProfile?.contains(user.role) == true

    fun canEditUserProfile(user: User?, permissions: RolePermissionsConfig?): Boolean =
        user != null && permissions?.users?.editProfile?.contains(user.role) == true

    fun canManageMemberships(user: User?, permissions: RolePermissionsConfig?): Boolean =
        user != null && permissions?.memberships?.allActions?.contains(user.role) == true

    fun canCreateCourse(user: User?, permissions: RolePermissionsConfig?): Boolean =
        user != null && permissions?.courses?.create?.contains(user.role) == true

    fun canEditCourse(user: User?, permissions: RolePermissionsConfig?): Boolean =
        user != null && permissions?.courses?.edit?.contains(user.role) == true

    fun canSeeUserHasPayed(user: User?, permissions: RolePermissionsConfig?): Boolean =
        user != null && permissions?.courses?.canSeeUserHasPayed?.contains(user.role) == true

    fun canViewTemplate(user: User?, permissions: RolePermissionsConfig?): Boolean =
        user != null && permissions?.templates?.view?.contains(user.role) == true

    fun canCreateTemplate(user: User?, permissions: RolePermissionsConfig?): Boolean =
        user != null && permissions?.templates?.create?.contains(user.role) == true
}
