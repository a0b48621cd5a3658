/*
 * Wraps a user with an optional membership and renewal countdown; each derived flag is false when
 * its input is null.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
data class UserWithMembership(
    val user: User,
    val membership: Membership?,
    val daysUntilRenewal: Int?
) {
    val hasActiveMembership: Boolean
        get() = membership?.isActive() == true
    
    val isOverdue: Boolean
        get() = daysUntilRenewal?.let { it < 0 } ?: false
    
    /**
     * Days 0 to 7 inclusive are due soon, while -1 or below is overdue, so both flags are never
     * true at once.
     */
    val isDueSoon: Boolean
        get() = daysUntilRenewal?.let { it in 0..7 } ?: false
}
