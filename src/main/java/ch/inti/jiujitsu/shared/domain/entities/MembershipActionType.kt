/*
 * Serializable action kinds; Membership.isActive treats CANCELED as ending the membership.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
enum class MembershipActionType {
    CREATED,
    CANCELED
}
