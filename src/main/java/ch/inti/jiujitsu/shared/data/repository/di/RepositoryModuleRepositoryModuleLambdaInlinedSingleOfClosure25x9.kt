/*
 * Builds a RankingRepositoryImpl around the RankingRemoteDataSource resolved from the Koin scope,
 * returning it as Any.
 */
package ch.inti.jiujitsu.shared.data.repository.di

import ch.inti.jiujitsu.shared.data.datasource.RankingRemoteDataSource
import ch.inti.jiujitsu.shared.data.repository.RankingRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Singleton definition for [RankingRepositoryImpl]. */
class RepositoryModuleRepositoryModuleLambdaInlinedSingleOfClosure25x9 : ((Scope, ParametersHolder) -> Any) {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // Lookup by interface type; the scope needs a definition bound to RankingRemoteDataSource,
        // otherwise Koin throws here.
        val remoteDataSource = scope.get<RankingRemoteDataSource>()
        return RankingRepositoryImpl(rankingRemoteDataSource = remoteDataSource)
    }
}
