/*
 * Keeps the month, year and overall rankings in state flows for observers and refreshes them from
 * the remote data source, and each fetch publishes its list only on success. All three flows start
 * empty and clear resets them, so collectors see an empty list until a fetch succeeds.
 */
package ch.inti.jiujitsu.shared.data.repository

import ch.inti.jiujitsu.shared.data.datasource.RankingRemoteDataSource
import ch.inti.jiujitsu.shared.domain.entities.RankingEntry
import ch.inti.jiujitsu.shared.domain.entities.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class RankingRepositoryImpl(
    private val rankingRemoteDataSource: RankingRemoteDataSource
) : RankingRepository {

    /**
     * A failed fetch leaves the last published list untouched.
     */
    private val _monthRanking = MutableStateFlow<List<RankingEntry>>(emptyList())
    override fun getMonthRanking(): Flow<List<RankingEntry>> = _monthRanking.asStateFlow()

    private val _yearRanking = MutableStateFlow<List<RankingEntry>>(emptyList())
    override fun getYearRanking(): Flow<List<RankingEntry>> = _yearRanking.asStateFlow()

    private val _overallRanking = MutableStateFlow<List<RankingEntry>>(emptyList())
    override fun getOverallRanking(): Flow<List<RankingEntry>> = _overallRanking.asStateFlow()

    override suspend fun fetchMonthRanking(): Result<List<RankingEntry>> {
        // onSuccess hands back the same Result, so callers still get the list or the failure while
        // the flow updates only on success.
        return rankingRemoteDataSource.getMonthRanking().onSuccess { ranking ->
            _monthRanking.value = ranking
        }
    }

    override suspend fun fetchYearRanking(): Result<List<RankingEntry>> {
        return rankingRemoteDataSource.getYearRanking().onSuccess { ranking ->
            _yearRanking.value = ranking
        }
    }

    override suspend fun fetchOverallRanking(): Result<List<RankingEntry>> {
        return rankingRemoteDataSource.getOverallRanking().onSuccess { ranking ->
            _overallRanking.value = ranking
        }
    }

    /**
     * Passes straight through and touches none of the ranking caches.
     */
    override suspend fun getUserById(userId: String): Result<User> {
        return rankingRemoteDataSource.getUserById(userId)
    }

    override fun clear() {
        _monthRanking.value = emptyList()
        _yearRanking.value = emptyList()
        _overallRanking.value = emptyList()
    }
}
