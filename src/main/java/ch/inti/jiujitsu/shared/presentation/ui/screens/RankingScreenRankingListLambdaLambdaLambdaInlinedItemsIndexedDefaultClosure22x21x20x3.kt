/*
 * Draws one ranking row for a given index: it looks up the entry, shows it at a one-based
 * position, and makes the row clickable only when canViewProfile is true. A click launches a
 * coroutine in the given scope that fetches the user through the view model and hands it to
 * onUserClick.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ch.inti.jiujitsu.shared.domain.entities.RankingEntry
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.presentation.viewmodels.RankingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RankingScreenRankingListLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure22x21x20x3(
    private val items: List<RankingEntry>,
    private val canViewProfile: Boolean,
    private val coroutineScope: CoroutineScope,
    private val rankingViewModel: RankingViewModel,
    private val onUserClick: (User) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]

        // Position is index + 1, so the entry at index 0 is shown as 1.
        RankingRow(
            position = index + 1,
            entry = entry,
            onClick = if (canViewProfile) {
                {
                    coroutineScope.launch {
                        // If getUserById returns null, onUserClick is not called and the click
                        // does nothing.
                        rankingViewModel.getUserById(entry.userId)?.let(onUserClick)
                    }
                }
            } else {
                null
            }
        )
    }
}
