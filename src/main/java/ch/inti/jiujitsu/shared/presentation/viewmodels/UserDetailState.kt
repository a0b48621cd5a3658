/*
 * Bundles into one immutable value a user with memberships, attendance stats and recent courses,
 * plus loading, error and not-found flags, a current user with permissions, and a tab index.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.AttendanceStats
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User

/**
 * Every field has a default, so the no-argument instance is a valid starting state, and changes go
 * through the generated copy.
 */
data class UserDetailState(
    val isLoading: Boolean = false,
    val user: User? = null,
    val membership: Membership? = null,
    val membershipHistory: List<Membership> = emptyList(),
    val attendanceStats: AttendanceStats? = null,
    val recentClasses: List<Course> = emptyList(),
    val error: String? = null,
    val notFound: Boolean = false,
    val isInitialLoad: Boolean = false,
    val currentUser: User? = null,
    val permissions: RolePermissionsConfig? = null,
    val selectedTab: Int = 0
)
