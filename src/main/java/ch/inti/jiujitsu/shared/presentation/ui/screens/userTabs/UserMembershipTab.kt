/*
 * Shows the current membership and a history of the others. Users allowed to manage memberships
 * also get buttons to create one or edit each entry. Permission is computed once per composition
 * from the signed-in user and the permission config, and that one flag gates creation and every
 * edit icon.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens.userTabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.utils.PermissionChecker
import ch.inti.jiujitsu.shared.presentation.ui.screens.MembershipSummary

/**
 * Onglet abonnement : abonnement en cours et historique.
 * Création et modification sont réservées à qui peut gérer les abonnements ([user] est l'utilisateur connecté).
 */
@Composable
fun UserMembershipTab(
    membership: Membership?,
    membershipHistory: List<Membership>,
    user: User?,
    permissions: RolePermissionsConfig?,
    onNavigateToCreateMembership: () -> Unit,
    isLoaded: Boolean,
    onNavigateToEditMembership: (Membership) -> Unit
) {
    val canManage = PermissionChecker.canManageMemberships(user, permissions)
    // The current membership is removed from the history by id. If membership is null, ids are
    // compared with null, so every entry with a non-null id stays in the history.
    val history = membershipHistory.filter { it.id != membership?.id }

    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Abonnement actuel", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onBackground)
        // Without a current membership, managers get a create button and others only see the
        // placeholder.
        if (membership == null) {
            Text("Aucun abonnement en cours", color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f))
            if (canManage) {
                Button(onClick = onNavigateToCreateMembership) {
                    ComposableSingletonsUserMembershipTab.lambda1()
                    Spacer(Modifier.width(8.dp))
                    Text("Créer un abonnement")
                }
            }
        } else {
            // The current membership uses the same card as history entries, so its edit icon
            // follows the same rule.
            MembershipItem(membership, canManage, onNavigateToEditMembership)
            // Un abonnement terminé peut être renouvelé
            if (canManage && !membership.isActive()) {
                Button(onClick = onNavigateToCreateMembership) {
                    ComposableSingletonsUserMembershipTab.lambda2()
                    Spacer(Modifier.width(8.dp))
                    Text("Créer un abonnement")
                }
            }
        }
        // The heading appears only if something remains once the current membership is removed.
        if (history.isNotEmpty()) {
            Text("Historique", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onBackground)
            history.forEach { MembershipItem(it, canManage, onNavigateToEditMembership) }
        }
    }
}

@Composable
private fun MembershipItem(membership: Membership, canEdit: Boolean, onEdit: (Membership) -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.Top) {
            // weight(1f) gives the summary all the width the edit icon does not use, keeping the
            // icon at the row's end.
            MembershipSummary(membership, modifier = Modifier.weight(1f))
            if (canEdit) {
                IconButton(onClick = { onEdit(membership) }) {
                    ComposableSingletonsUserMembershipTab.lambda3()
                }
            }
        }
    }
}
