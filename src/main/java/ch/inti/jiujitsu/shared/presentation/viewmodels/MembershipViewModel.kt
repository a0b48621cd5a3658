/*
 * Loads users with their memberships from the repository, splits and sorts them, and publishes
 * everything as one read-only MembershipListState flow. Each update replaces the whole state via
 * copy, so collectors only see complete snapshots.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.inti.jiujitsu.shared.data.repository.MembershipRepository
import ch.inti.jiujitsu.shared.domain.entities.UserWithMembership
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MembershipViewModel(
    private val repository: MembershipRepository
) : ViewModel() {
    
    private val _state = MutableStateFlow(MembershipListState())
    val state: StateFlow<MembershipListState> = _state.asStateFlow()
    /**
     * Kept in the ViewModel so the list's scroll position lives as long as the ViewModel rather
     * than a single composition.
     */
    val listState = LazyListState()
    
    fun loadMemberships() {
        viewModelScope.launch {
            // Sets loading and clears any stale error before the request; the old lists stay until
            // a result replaces them, and are kept on failure.
            _state.value = _state.value.copy(isLoading = true, error = null)
            // On success users are split by membership presence; a null daysUntilRenewal becomes
            // Int.MAX_VALUE, so renewals in 3, 10 and null days sort in that order.
            repository.getUsersWithMemberships()
                .onSuccess { allUsers ->
                    // Members sorted by nearest renewal first, then by name
                    val usersWithMemberships = allUsers.filter { it.membership != null }
                        .sortedWith(
                            compareBy<UserWithMembership> { it.daysUntilRenewal ?: Int.MAX_VALUE }
                                .thenBy { it.user.displayableFullName }
                        )
                    
                    // Booleans order false before true, so inactive non-members come first, then
                    // by name.
                    val usersWithoutMemberships = allUsers.filter { it.membership == null }
                        .sortedWith(
                            compareBy<UserWithMembership> { it.user.isActive }
                                .thenBy { it.user.displayableFullName }
                        )
                    
                    _state.value = _state.value.copy(
                        users = allUsers,
                        usersWithMembership = usersWithMemberships,
                        usersWithoutMembership = usersWithoutMemberships,
                        isLoading = false,
                        hasLoadedOnce = true
                    )
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = "Erreur lors du chargement des abonnements: ${error.message}",
                        hasLoadedOnce = true
                    )
                }
        }
    }
    
    fun refresh() {
        loadMemberships()
    }
    
    fun setSelectedTabIndex(index: Int) {
        _state.value = _state.value.copy(selectedTabIndex = index)
    }
    
    fun setSearchQuery(query: String) {
        _state.value = _state.value.copy(searchQuery = query)
    }
    
    /**
     * Both arguments read the old isSearching: closing search also clears the query, while opening
     * keeps any existing text.
     */
    fun toggleSearch() {
        _state.value = _state.value.copy(
            isSearching = !_state.value.isSearching,
            searchQuery = if (_state.value.isSearching) "" else _state.value.searchQuery
        )
    }
}
