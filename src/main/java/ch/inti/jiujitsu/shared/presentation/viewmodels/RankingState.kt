/*
 * Immutable snapshot of the ranking screen's state: month, year and overall rankings, the current
 * user and permissions, loading and error flags, and the selected period.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.RankingEntry
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.presentation.ui.screens.RankingPeriod

/**
 * Defaults describe the state before the first load: loading, nothing loaded yet, empty lists and
 * MONTH selected.
 */
data class RankingState(
    val isLoading: Boolean = true,
    val monthRanking: List<RankingEntry> = emptyList(),
    val yearRanking: List<RankingEntry> = emptyList(),
    val overallRanking: List<RankingEntry> = emptyList(),
    val currentUser: User? = null,
    val permissions: RolePermissionsConfig? = null,
    val error: String? = null,
    val hasLoadedOnce: Boolean = false,
    val selectedPeriod: RankingPeriod = RankingPeriod.MONTH
)
