/*
 * Lists five belt ranks, each with a French display name and a fixed color.
 */
package ch.inti.jiujitsu.shared.domain.entities

import androidx.compose.ui.graphics.Color
import kotlinx.serialization.Serializable

@Serializable
enum class Belt(val displayName: String) {
    WHITE("blanche"),
    BLUE("bleue"),
    PURPLE("violette"),
    BROWN("marron"),
    BLACK("noire");

    /**
     * Has no backing field, so each access builds a new Compose Color from the constant.
     */
    val color: Color
        get() = when (this) {
            WHITE -> Color(0xFFF5F5F5)
            BLUE -> Color(0xFF2196F3)
            PURPLE -> Color(0xFF9C27B0)
            BROWN -> Color(0xFF795548)
            BLACK -> Color(0xFF212121)
        }
}
