package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.RankingEntry
import ch.inti.jiujitsu.shared.domain.entities.UserWithMembership
import ch.inti.jiujitsu.shared.presentation.ui.components.UserAvatar
import ch.inti.jiujitsu.shared.utils.toEuropeanDateOnly
import ch.inti.jiujitsu.shared.utils.toEuropeanFormat

private val medalColors = listOf(Color(0xFFFFC107), Color(0xFF9E9E9E), Color(0xFFCD7F32))

@Composable
internal fun RankingRow(position: Int, entry: RankingEntry, onClick: (() -> Unit)?) {
    Card(modifier = Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = "$position",
                modifier = Modifier.width(32.dp),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = medalColors.getOrElse(position - 1) { MaterialTheme.colorScheme.onSurface }
            )
            Column(modifier = Modifier.weight(1f)) {
                Text(entry.fullName, style = MaterialTheme.typography.titleMedium)
                Text(
                    text = "Ceinture ${entry.belt.displayName}" + if (entry.stripes > 0) " · ${entry.stripes} barrette(s)" else "",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Text("${entry.participationsCount} cours", style = MaterialTheme.typography.titleMedium)
        }
    }
}

@Composable
internal fun MembershipCard(item: UserWithMembership, onClick: () -> Unit) {
    val days = item.daysUntilRenewal
    val (status, color) = when {
        item.membership == null && !item.user.isActive -> "Inscription en attente" to MaterialTheme.colorScheme.tertiary
        item.membership == null -> "Aucun abonnement" to MaterialTheme.colorScheme.onSurfaceVariant
        item.isOverdue -> "En retard de ${-days!!} jour(s)" to MaterialTheme.colorScheme.error
        item.isDueSoon -> (if (days == 0) "Échéance aujourd'hui" else "Échéance dans $days jour(s)") to Color(0xFFF57C00)
        days != null -> "Échéance dans $days jours" to MaterialTheme.colorScheme.onSurfaceVariant
        else -> (if (item.hasActiveMembership) "Actif" else "Inactif") to MaterialTheme.colorScheme.onSurfaceVariant
    }
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            UserAvatar(user = item.user, size = 40.dp, textStyle = MaterialTheme.typography.titleSmall)
            Column(modifier = Modifier.weight(1f)) {
                Text(item.user.displayableFullName, style = MaterialTheme.typography.titleMedium)
                item.membership?.let { Text(it.planDisplayName, style = MaterialTheme.typography.bodySmall) }
            }
            Text(status, color = color, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.SemiBold)
        }
    }
}

// Forme compilée de MembershipCard, appelée par le fragment …31x30x29x28x27x4
private val membershipCardContent: @Composable (UserWithMembership, () -> Unit) -> Unit =
    { item, onClick -> MembershipCard(item, onClick) }

@JvmName("membershipCardCompiled")
internal fun MembershipCard(item: UserWithMembership, onClick: () -> Unit, composer: Composer, changed: Int) {
    (membershipCardContent as ComposableLambda).invoke(item, onClick, composer, changed)
}

/** Plan, prix, période et paiements d'un abonnement. */
@Composable
internal fun MembershipSummary(membership: Membership, modifier: Modifier = Modifier) {
    val paid = membership.paymentDates.count { it.isPaid }
    val nextPayment = membership.paymentDates.firstOrNull { !it.isPaid }?.takeIf { membership.isActive() }
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(membership.planDisplayName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text("Prix : ${membership.price} CHF", style = MaterialTheme.typography.bodyMedium)
        membership.startDate?.let { start ->
            Text("Du ${start.toEuropeanFormat()} au ${membership.endDate.toEuropeanDateOnly()}", style = MaterialTheme.typography.bodyMedium)
        }
        if (membership.paymentDates.isNotEmpty()) {
            Text("Paiements : $paid / ${membership.paymentDates.size}", style = MaterialTheme.typography.bodyMedium)
        }
        nextPayment?.let { Text("Prochain paiement : ${it.date.toEuropeanFormat()}", style = MaterialTheme.typography.bodyMedium) }
        membership.note?.takeIf { it.isNotBlank() }?.let { Text("Note : $it", style = MaterialTheme.typography.bodySmall) }
        Text(
            text = if (membership.isActive()) "Actif" else "Terminé",
            color = if (membership.isActive()) Color(0xFF2E7D32) else MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

/** Liste déroulante en lecture seule pour choisir une valeur parmi des options. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun <T> ChoiceField(label: String, selected: T?, options: List<T>, optionLabel: (T) -> String, onSelect: (T) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
        OutlinedTextField(
            value = selected?.let(optionLabel) ?: "",
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier.fillMaxWidth().menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable)
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEach { option ->
                DropdownMenuItem(text = { Text(optionLabel(option)) }, onClick = {
                    onSelect(option)
                    expanded = false
                })
            }
        }
    }
}
