package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserWithMembership
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.components.ErrorView
import ch.inti.jiujitsu.shared.presentation.ui.components.LoadingView
import ch.inti.jiujitsu.shared.presentation.ui.components.PlatformPullRefreshLayout
import ch.inti.jiujitsu.shared.presentation.viewmodels.MembershipViewModel

@Composable
fun MembershipsScreen(viewModel: MembershipViewModel, onNavigateToUserDetail: (User) -> Unit) {
    val state by viewModel.state.collectAsState()

    // Recharge à chaque arrivée sur l'écran (abonnement créé ou membre modifié entre-temps)
    LaunchedEffect(Unit) { viewModel.loadMemberships() }

    val query = state.searchQuery.trim()
    // Une recherche porte sur tous les membres, triés par nom
    val members = if (state.isSearching && query.isNotEmpty()) {
        state.users.filter { it.user.displayableFullName.contains(query, ignoreCase = true) }
            .sortedWith(MembershipsScreenMembershipsScreenLambdaLambdaLambdaInlinedSortedByClosure31x30x29x1())
    } else if (state.selectedTabIndex == 0) state.usersWithMembership else state.usersWithoutMembership

    Scaffold(
        topBar = {
            AppTopBar(title = "Abonnements", actions = {
                IconButton(onClick = { viewModel.toggleSearch() }) {
                    Icon(if (state.isSearching) Icons.Default.Close else Icons.Default.Search, contentDescription = "Rechercher")
                }
            })
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            if (state.isSearching) {
                OutlinedTextField(
                    value = state.searchQuery,
                    onValueChange = { viewModel.setSearchQuery(it) },
                    placeholder = { Text("Nom du membre") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
            TabRow(selectedTabIndex = state.selectedTabIndex) {
                Tab(
                    selected = state.selectedTabIndex == 0,
                    onClick = { viewModel.setSelectedTabIndex(0) },
                    text = { Text("Avec abonnement (${state.usersWithMembership.size})") }
                )
                Tab(
                    selected = state.selectedTabIndex == 1,
                    onClick = { viewModel.setSelectedTabIndex(1) },
                    text = { Text("Sans abonnement (${state.usersWithoutMembership.size})") }
                )
            }
            PlatformPullRefreshLayout(
                refreshing = state.isLoading && state.hasLoadedOnce,
                onRefresh = { viewModel.refresh() },
                modifier = Modifier.fillMaxSize()
            ) {
                when {
                    state.isLoading && !state.hasLoadedOnce -> LoadingView()
                    state.error != null && state.users.isEmpty() -> ErrorView(message = state.error!!, onRetry = { viewModel.refresh() })
                    members.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("Aucun membre", color = MaterialTheme.colorScheme.onBackground)
                    }
                    else -> LazyColumn(
                        state = viewModel.listState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        items(
                            count = members.size,
                            key = MembershipsScreenMembershipsScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure31x30x29x28x27x2({ it.user.id }, members),
                            contentType = MembershipsScreenMembershipsScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure31x30x29x28x27x3(
                                MembershipsScreenMembershipsScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure31x30x29x28x27x1, members
                            ),
                            itemContent = membershipItemContent(members, onNavigateToUserDetail)
                        )
                    }
                }
            }
        }
    }
}

// Le fragment …27x4 est la forme compilée du contenu d'un élément (LazyItemScope, index, Composer, changed)
@Suppress("UNCHECKED_CAST")
private fun membershipItemContent(items: List<UserWithMembership>, onNavigateToUserDetail: (User) -> Unit) =
    MembershipsScreenMembershipsScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure31x30x29x28x27x4(items, onNavigateToUserDetail)
        as @Composable LazyItemScope.(Int) -> Unit
