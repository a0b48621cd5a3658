/*
 * Serializable record of one action on a membership, with a typed action kind and a local
 * timestamp; the comment defaults to null.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.Serializable

@Serializable
data class MembershipAction(
    val id: String,
    val membershipId: String,
    val actorId: String,
    val actorName: String,
    val actionType: MembershipActionType,
    val timestamp: LocalDateTime,
    val comment: String? = null
)
