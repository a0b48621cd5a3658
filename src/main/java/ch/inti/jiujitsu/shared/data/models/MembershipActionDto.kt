/*
 * A serializable action record whose type and timestamp are raw strings. The comment defaults to
 * null when the JSON leaves it out.
 */
package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MembershipActionDto(
    val id: String,
    val membershipId: String,
    val actorId: String,
    val actorName: String,
    val actionType: String,
    val timestamp: String,
    val comment: String? = null
)
