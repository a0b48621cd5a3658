/*
 * Immutable snapshot for a membership list screen: all users, their split by whether a membership
 * exists, load status, error text, selected tab and search input.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.UserWithMembership

data class MembershipListState(
    val users: List<UserWithMembership> = emptyList(),
    val usersWithMembership: List<UserWithMembership> = emptyList(),
    val usersWithoutMembership: List<UserWithMembership> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val hasLoadedOnce: Boolean = false,
    val selectedTabIndex: Int = 0,
    val searchQuery: String = "",
    val isSearching: Boolean = false
)
