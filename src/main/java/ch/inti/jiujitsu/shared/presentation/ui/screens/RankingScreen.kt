/*
 * Shows a leaderboard for three periods in tabs, backed by RankingViewModel state. The three
 * rankings are refreshed together on entry, on pull-to-refresh and on retry. Switching tabs only
 * sets selectedPeriod, which picks monthRanking, yearRanking or overallRanking for display. Rows
 * react to clicks only when the view model allows viewing profiles, and a click looks up the user
 * before handing it to navigation.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

import ch.inti.jiujitsu.shared.domain.entities.RankingEntry
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.components.ErrorView
import ch.inti.jiujitsu.shared.presentation.ui.components.LoadingView
import ch.inti.jiujitsu.shared.presentation.ui.components.PlatformPullRefreshLayout
import ch.inti.jiujitsu.shared.presentation.viewmodels.RankingViewModel

/**
 * getValue throws for a missing key, so every RankingPeriod constant needs a label here.
 */
private val periodLabels = mapOf(RankingPeriod.MONTH to "Mois", RankingPeriod.YEAR to "Année", RankingPeriod.OVERALL to "Total")

@Composable
fun RankingScreen(viewModel: RankingViewModel, onNavigateToUserDetail: (User) -> Unit) {
    val state by viewModel.state.collectAsState()

    // Unlike the past-courses screen, this refreshes every time the screen enters composition,
    // even if data is already loaded.
    LaunchedEffect(Unit) { viewModel.refreshAllRankings() }

    val entries = when (state.selectedPeriod) {
        RankingPeriod.MONTH -> state.monthRanking
        RankingPeriod.YEAR -> state.yearRanking
        RankingPeriod.OVERALL -> state.overallRanking
    }

    Scaffold(
        topBar = { AppTopBar(title = "Classement") },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // The tab index is the enum ordinal, and the tabs are built by iterating entries in
            // declaration order, so the two always line up.
            TabRow(selectedTabIndex = state.selectedPeriod.ordinal) {
                RankingPeriod.entries.forEach { period ->
                    Tab(
                        selected = period == state.selectedPeriod,
                        onClick = { viewModel.setSelectedPeriod(period) },
                        text = { Text(periodLabels.getValue(period)) }
                    )
                }
            }
            PlatformPullRefreshLayout(
                refreshing = state.isLoading && state.hasLoadedOnce,
                onRefresh = { viewModel.refreshAllRankings() },
                modifier = Modifier.fillMaxSize()
            ) {
                when {
                    state.isLoading && !state.hasLoadedOnce -> LoadingView()
                    // The error is shared across tabs, but it replaces the content only when the
                    // selected period has no entries.
                    state.error != null && entries.isEmpty() ->
                        ErrorView(message = state.error!!, onRetry = { viewModel.refreshAllRankings() })
                    entries.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("Aucune participation sur cette période", color = MaterialTheme.colorScheme.onBackground)
                    }
                    else -> RankingList(entries, viewModel.canViewUserProfile(), viewModel, onNavigateToUserDetail)
                }
            }
        }
    }
}

/**
 * Lists ranking entries with 1-based positions. When canViewProfile is true, each row gets a click
 * handler that fetches the user and passes it to onUserClick.
 */
@Composable
private fun RankingList(
    entries: List<RankingEntry>,
    canViewProfile: Boolean,
    rankingViewModel: RankingViewModel,
    onUserClick: (User) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    LazyColumn(
        state = rankingViewModel.listState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The position comes from the list index, so the entries' order is the ranking order;
        // index 0 is shown as position 1. Rows are keyed by userId.
        itemsIndexed(entries, key = { _, entry -> entry.userId }) { index, entry ->
            RankingRow(
                position = index + 1,
                entry = entry,
                onClick = if (canViewProfile) {
                    { coroutineScope.launch { rankingViewModel.getUserById(entry.userId)?.let(onUserClick) } }
                } else {
                    // Without profile access, the row receives no handler at all.
                    null
                }
            )
        }
    }
}
