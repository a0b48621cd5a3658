/*
 * Builds a UserRepositoryImpl from an AuthRemoteDataSource, a TokenStorage and two other
 * repositories, all resolved from the Koin scope. Because two of the dependencies are repositories
 * with their own definitions, resolving this one also triggers those definitions, and through them
 * their data sources.
 */
package ch.inti.jiujitsu.shared.data.repository.di

import ch.inti.jiujitsu.shared.data.datasource.AuthRemoteDataSource
import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.data.repository.RankingRepository
import ch.inti.jiujitsu.shared.data.repository.UserRepositoryImpl
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Singleton definition for [UserRepositoryImpl]. */
class RepositoryModuleRepositoryModuleLambdaInlinedSingleOfClosure25x7 : ((Scope, ParametersHolder) -> Any) {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        val remoteDataSource: AuthRemoteDataSource = scope.get()
        val tokenStorage: TokenStorage = scope.get()
        // CourseRepository and RankingRepository are requested by interface type, so the scope
        // needs definitions bound to those interfaces, not only to their Impl classes.
        val courseRepository: CourseRepository = scope.get()
        val rankingRepository: RankingRepository = scope.get()
        // If any of the four lookups fails, Koin throws before this constructor is reached, so a
        // partly wired repository is never returned.
        return UserRepositoryImpl(
            authRemoteDataSource = remoteDataSource,
            tokenStorage = tokenStorage,
            courseRepository = courseRepository,
            rankingRepository = rankingRepository,
        )
    }
}
