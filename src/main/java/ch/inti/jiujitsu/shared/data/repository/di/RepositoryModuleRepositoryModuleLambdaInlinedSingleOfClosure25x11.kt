/*
 * Builds a MembershipRepositoryImpl around the MembershipRemoteDataSource resolved from the Koin
 * scope, returning it as Any for the caller to cast.
 */
package ch.inti.jiujitsu.shared.data.repository.di

import ch.inti.jiujitsu.shared.data.datasource.MembershipRemoteDataSource
import ch.inti.jiujitsu.shared.data.repository.MembershipRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Singleton definition for [MembershipRepositoryImpl]. */
class RepositoryModuleRepositoryModuleLambdaInlinedSingleOfClosure25x11 : ((Scope, ParametersHolder) -> Any) {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // The lookup is by interface type; if nothing in the scope is bound to it, Koin throws
        // before the constructor runs.
        val membershipRemoteDataSource = scope.get<MembershipRemoteDataSource>()
        // Each invoke creates a new instance; whether it is shared depends on how this function is
        // registered.
        return MembershipRepositoryImpl(remoteDataSource = membershipRemoteDataSource)
    }
}
