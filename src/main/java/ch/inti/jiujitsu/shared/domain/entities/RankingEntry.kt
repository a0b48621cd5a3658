/*
 * Serializable ranking row carrying a user's id and full name, belt and stripe count, and number
 * of participations.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
data class RankingEntry(
    val userId: String,
    val fullName: String,
    val belt: Belt,
    val stripes: Int,
    val participationsCount: Int
)
