/*
 * Declares suspend calls that fetch the month, year and overall rankings and a single user, each
 * wrapped in a Result.
 */
package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.domain.entities.RankingEntry
import ch.inti.jiujitsu.shared.domain.entities.User

interface RankingRemoteDataSource {
    suspend fun getMonthRanking(): Result<List<RankingEntry>>
    suspend fun getYearRanking(): Result<List<RankingEntry>>
    suspend fun getOverallRanking(): Result<List<RankingEntry>>
    suspend fun getUserById(userId: String): Result<User>
}
