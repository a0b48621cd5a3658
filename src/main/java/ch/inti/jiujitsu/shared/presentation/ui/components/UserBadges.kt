/*
 * Draws two small identity visuals for a user: a circular avatar with initials, and a belt bar
 * with its stripes. Both read the colors of the current MaterialTheme. The belt's own color comes
 * from Belt.color, and its name text from displayName.
 */
package ch.inti.jiujitsu.shared.presentation.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.User

/**
 * Builds a circle of the given size filled with the primary color, with the user's initials
 * centered inside in the given text style.
 */
@Composable
fun UserAvatar(user: User, size: Dp, textStyle: TextStyle) {
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.primary),
        contentAlignment = Alignment.Center
    ) {
        // take(1) on each name, then uppercase. For example, "marie" and "dupont" give "MD". An
        // empty name adds nothing instead of failing.
        Text(
            text = "${user.firstName.take(1)}${user.lastName.take(1)}".uppercase(),
            style = textStyle,
            color = MaterialTheme.colorScheme.onPrimary
        )
    }
}

/**
 * Draws a 120×20 dp bar in the belt's color, followed by the belt's name. A 40 dp end section
 * holds the stripes and is red for Belt.BLACK, black otherwise.
 */
@Composable
fun BeltDisplay(belt: Belt, stripes: Int) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Arrangement.End pushes the stripe section to the right end of the belt.
        Row(
            modifier = Modifier
                .width(120.dp)
                .height(20.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(belt.color)
                .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(3.dp)),
            horizontalArrangement = Arrangement.End
        ) {
            // Barrette noire (rouge pour la ceinture noire) portant les galons
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(40.dp)
                    .background(if (belt == Belt.BLACK) Color(0xFFC62828) else Color.Black)
                    .padding(horizontal = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(3.dp, Alignment.CenterHorizontally)
            ) {
                // Zero or negative stripes draw nothing. Each stripe is 4 dp wide with 3 dp gaps
                // inside 32 dp of usable width (40 minus 2×4 padding), so five stripes take
                // exactly 5×4 + 4×3 = 32 dp.
                repeat(stripes) {
                    Box(Modifier.fillMaxHeight().width(4.dp).background(Color.White))
                }
            }
        }
        // The label is the French word for belt followed by the belt's displayName.
        Text(
            text = "Ceinture ${belt.displayName}",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
