package ch.inti.jiujitsu.shared.data.repository

import ch.inti.jiujitsu.shared.domain.entities.RankingEntry
import ch.inti.jiujitsu.shared.domain.entities.User
import kotlinx.coroutines.flow.Flow

/**
 * Repository interface for ranking system data access
 */
interface RankingRepository {

    /**
     * Fetches monthly ranking.
     *
     * @return Result containing list of ranking entries or error
     */
    suspend fun fetchMonthRanking(): Result<List<RankingEntry>>

    /**
     * Gets monthly ranking as observable flow.
     *
     * @return Flow of ranking entries
     */
    fun getMonthRanking(): Flow<List<RankingEntry>>

    /**
     * Fetches yearly ranking.
     *
     * @return Result containing list of ranking entries or error
     */
    suspend fun fetchYearRanking(): Result<List<RankingEntry>>

    /**
     * Gets yearly ranking as observable flow.
     *
     * @return Flow of ranking entries
     */
    fun getYearRanking(): Flow<List<RankingEntry>>

    /**
     * Fetches overall ranking.
     *
     * @return Result containing list of ranking entries or error
     */
    suspend fun fetchOverallRanking(): Result<List<RankingEntry>>

    /**
     * Gets overall ranking as observable flow.
     *
     * @return Flow of ranking entries
     */
    fun getOverallRanking(): Flow<List<RankingEntry>>

    /**
     * Gets user information by ID.
     *
     * @param userId User ID to fetch
     * @return Result containing user information or error
     */
    suspend fun getUserById(userId: String): Result<User>

    /**
     * Clears ranking data.
     */
    fun clear()
}
