/*
 * A plain holder for belt progress; nextBelt is nullable and beltHistory lists BeltPromotion
 * entries.
 */
package ch.inti.jiujitsu.shared.domain.entities

data class GraduationProgress(
    val currentBelt: Belt,
    val nextBelt: Belt?,
    val totalClasses: Int,
    val classesRequired: Int,
    val isReadyForPromotion: Boolean,
    val currentStripes: Int,
    val beltHistory: List<BeltPromotion>
)
