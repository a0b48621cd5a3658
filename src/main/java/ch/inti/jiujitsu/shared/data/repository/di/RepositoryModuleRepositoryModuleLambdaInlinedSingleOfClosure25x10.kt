/*
 * Builds a UserProfileRepositoryImpl from the UserProfileRemoteDataSource that the given Koin
 * scope supplies, in the shape of a function from scope and parameters to Any.
 */
package ch.inti.jiujitsu.shared.data.repository.di

import ch.inti.jiujitsu.shared.data.datasource.UserProfileRemoteDataSource
import ch.inti.jiujitsu.shared.data.repository.UserProfileRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Singleton definition for [UserProfileRepositoryImpl]. */
class RepositoryModuleRepositoryModuleLambdaInlinedSingleOfClosure25x10 : ((Scope, ParametersHolder) -> Any) {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // Resolved by type alone, so the scope needs a definition bound to this interface;
        // otherwise Koin throws here and no repository is created.
        val userProfileRemoteDataSource = scope.get<UserProfileRemoteDataSource>()
        return UserProfileRepositoryImpl(userProfileRemoteDataSource = userProfileRemoteDataSource)
    }
}
