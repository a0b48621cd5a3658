/*
 * Holds shared building blocks for the course screens: a participant row, an editable resource
 * row, form controls used by the edit screen, and a date header used by the list. Only the level
 * selector keeps state of its own, a flag for whether its menu is open. Everything else gets its
 * values as parameters and reports changes through callbacks, so the hosting screen or view model
 * owns the data. None of these composables change course data directly.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import ch.inti.jiujitsu.shared.utils.DateFormatters
import kotlinx.datetime.LocalDate
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.CourseParticipant
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.domain.entities.ResourceType
import ch.inti.jiujitsu.shared.presentation.ui.components.UserAvatar

/**
 * Each flag turns on one part of the row independently. showPoints adds the points,
 * showAttendanceButton adds a presence check mark, showManagerButtons adds paid or unpaid text,
 * and canEdit adds a remove button. onClick covers the whole card, while the avatar calls
 * onProfileClick only when canSeeProfile is true.
 */
@Composable
fun ParticipantItem(
    participant: CourseParticipant,
    onClick: () -> Unit,
    showManagerButtons: Boolean,
    showPoints: Boolean = false,
    canSeeProfile: Boolean = false,
    onProfileClick: () -> Unit = {},
    onRemoveClick: () -> Unit = {},
    showAttendanceButton: Boolean,
    canEdit: Boolean,
) {
    // The whole card is clickable, so nested controls such as the remove button handle their own
    // taps.
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // With canSeeProfile false, the avatar's clickable is disabled, and tapping it never
            // calls onProfileClick.
            Box(Modifier.clickable(enabled = canSeeProfile, onClick = onProfileClick)) {
                UserAvatar(participant.user, 40.dp, MaterialTheme.typography.titleSmall)
            }
            // weight(1f) lets the name column take the space left over, so the trailing badges and
            // buttons keep their natural width.
            Column(modifier = Modifier.weight(1f)) {
                Text(participant.user.displayableFullName, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Medium)
                // The subtitle is the belt name, followed by " · arrivé à " and the check-in value
                // only when checkedInAt is non-null. Otherwise nothing is appended.
                Text(
                    "Ceinture ${participant.user.belt.displayName}" + (participant.checkedInAt?.let { " · arrivé à $it" } ?: ""),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            if (showPoints) {
                Text("${participant.points} pts", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
            }
            // isPresent is compared with true, so a null or false value shows no mark even when
            // the attendance flag is set.
            if (showAttendanceButton && participant.isPresent == true) {
                Icon(Icons.Default.CheckCircle, contentDescription = "Présent", tint = MaterialTheme.colorScheme.primary)
            }
            // The paid status uses the primary color when paid and the error color when not.
            if (showManagerButtons) {
                Text(
                    if (participant.hasPaid) "Payé" else "Non payé",
                    style = MaterialTheme.typography.labelMedium,
                    color = if (participant.hasPaid) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error
                )
            }
            // The button's own click handler takes the tap, so removing a participant calls
            // onRemoveClick rather than the card's onClick.
            if (canEdit) {
                IconButton(onClick = onRemoveClick) {
                    Icon(Icons.Default.PersonRemove, contentDescription = "Retirer ${participant.user.displayableFullName}")
                }
            }
        }
    }
}

/**
 * Shows a resource with an icon for its type, its title, and its URL cut to one line with an
 * ellipsis. The delete button is disabled when enabled is false.
 */
@Composable
fun EditableResourceCard(resource: CourseResource, onRemove: () -> Unit, enabled: Boolean) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The when has no else and lists the three ResourceType values, so a new type fails to
            // compile here until it gets an icon.
            Icon(
                when (resource.type) {
                    ResourceType.VIDEO -> Icons.Default.VideoLibrary
                    ResourceType.DOCUMENT -> Icons.Default.PictureAsPdf
                    ResourceType.LINK -> Icons.Default.Link
                },
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
            Column(modifier = Modifier.weight(1f)) {
                Text(resource.title, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Medium)
                Text(resource.url, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            IconButton(onClick = onRemove, enabled = enabled) {
                Icon(Icons.Default.Delete, contentDescription = "Supprimer ${resource.title}")
            }
        }
    }
}

/**
 * Wraps OutlinedTextField at full width with the chosen keyboard type. The value is controlled:
 * the field shows only what the caller passes back after onValueChange.
 */
@Composable
internal fun CourseFormField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
    placeholder: String? = null,
) {
    // The placeholder slot is built only when placeholder is non-null. A null placeholder leaves
    // the slot empty instead of showing empty text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        enabled = enabled,
        singleLine = singleLine,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth()
    )
}

/**
 * Opens a menu of every CourseLevel entry. The button label changes only when the caller passes
 * the newly selected level back in.
 */
@Composable
internal fun CourseLevelSelector(level: CourseLevel, onLevelSelected: (CourseLevel) -> Unit, enabled: Boolean) {
    // The flag lives in plain remember, so it resets to closed if this composable leaves the
    // composition.
    var expanded by remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { expanded = true }, enabled = enabled, modifier = Modifier.fillMaxWidth()) {
            Text("Niveau : ${level.displayName}")
        }
        // Dismissing the menu only closes it and reports no level.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Entries appear in CourseLevel declaration order. Choosing one reports it and closes
            // the menu.
            CourseLevel.entries.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option.displayName) },
                    onClick = {
                        onLevelSelected(option)
                        expanded = false
                    }
                )
            }
        }
    }
}

/**
 * today is passed in so that the relative wording from DateFormatters.formatDateHeaderWithRelative
 * is measured against the caller's date.
 */
@Composable
internal fun CourseDateHeader(date: LocalDate, today: LocalDate) {
    Text(
        DateFormatters.formatDateHeaderWithRelative(date, today),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(top = 8.dp)
    )
}
