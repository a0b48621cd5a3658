/*
 * invoke exposes the repository's year ranking as a Flow. refresh triggers a single fetch that
 * reports success or failure as a Result.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.RankingRepository
import ch.inti.jiujitsu.shared.domain.entities.RankingEntry
import kotlinx.coroutines.flow.Flow

class GetYearRankingUseCase(private val repository: RankingRepository) {
    operator fun invoke(): Flow<List<RankingEntry>> = repository.getYearRanking()
    suspend fun refresh(): Result<List<RankingEntry>> = repository.fetchYearRanking()
}
