/*
 * Pairs a Belt with a date that is kept as a plain string.
 */
package ch.inti.jiujitsu.shared.domain.entities

data class BeltPromotion(
    val belt: Belt,
    val date: String
)
