/*
 * Serves month, year and overall ranking lists from DemoRankingData, each held in its own state
 * flow. Collectors of the get methods see an empty list until the matching fetch call runs and
 * publishes a result. getRankingByPeriod gives the same data for every period, so all three
 * fetches publish the same list, sorted by participations with the highest first. clear empties
 * all three flows, and user lookups read the shared DemoUserData store.
 */
package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.data.exceptions.NotFoundException
import ch.inti.jiujitsu.shared.data.repository.RankingRepository
import ch.inti.jiujitsu.shared.domain.entities.RankingEntry
import ch.inti.jiujitsu.shared.domain.entities.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Demo implementation of RankingRepository for development and testing.
 *
 * Returns mock ranking data with users at different belt levels.
 */
class DemoRankingRepository : RankingRepository {
    /**
     * Each flow starts empty, and only the matching fetch or clear replaces its whole list.
     */
    private val _monthRanking = MutableStateFlow<List<RankingEntry>>(emptyList())
    private val _yearRanking = MutableStateFlow<List<RankingEntry>>(emptyList())
    private val _overallRanking = MutableStateFlow<List<RankingEntry>>(emptyList())

    override fun getMonthRanking(): Flow<List<RankingEntry>> = _monthRanking.asStateFlow()
    override fun getYearRanking(): Flow<List<RankingEntry>> = _yearRanking.asStateFlow()
    override fun getOverallRanking(): Flow<List<RankingEntry>> = _overallRanking.asStateFlow()

    /**
     * Never fails, and the returned list is the same one pushed to the flow, so the caller and the
     * collectors see identical data.
     */
    override suspend fun fetchMonthRanking(): Result<List<RankingEntry>> {
        val ranking = DemoRankingData.getRankingByPeriod(monthsBack = 1)
        _monthRanking.value = ranking
        return Result.success(ranking)
    }

    override suspend fun fetchYearRanking(): Result<List<RankingEntry>> {
        val ranking = DemoRankingData.getRankingByPeriod(monthsBack = 12)
        _yearRanking.value = ranking
        return Result.success(ranking)
    }

    override suspend fun fetchOverallRanking(): Result<List<RankingEntry>> {
        val ranking = DemoRankingData.getRankingByPeriod(monthsBack = null)
        _overallRanking.value = ranking
        return Result.success(ranking)
    }

    override suspend fun getUserById(userId: String): Result<User> {
        val user =
            DemoRankingData.getUserById(userId)
                ?: run {
                    // This non-local return leaves getUserById with a NotFoundException failure
                    // when the id is not in the demo store.
                    return Result.failure(NotFoundException("User not found"))
                }
        return Result.success(user)
    }

    override fun clear() {
        _monthRanking.value = emptyList()
        _yearRanking.value = emptyList()
        _overallRanking.value = emptyList()
    }
}
