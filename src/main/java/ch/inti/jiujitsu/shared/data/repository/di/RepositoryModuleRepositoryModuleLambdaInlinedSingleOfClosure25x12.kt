/*
 * Builds a TemplateRepositoryImpl around the TemplateRemoteDataSource resolved from the Koin
 * scope, returning it as Any.
 */
package ch.inti.jiujitsu.shared.data.repository.di

import ch.inti.jiujitsu.shared.data.datasource.TemplateRemoteDataSource
import ch.inti.jiujitsu.shared.data.repository.TemplateRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Singleton definition for [TemplateRepositoryImpl]. */
class RepositoryModuleRepositoryModuleLambdaInlinedSingleOfClosure25x12 : ((Scope, ParametersHolder) -> Any) {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // Asked for by interface type, so a definition bound to TemplateRemoteDataSource must be
        // reachable from this scope, or Koin throws.
        val templateRemoteDataSource = scope.get<TemplateRemoteDataSource>()
        // A fresh repository is made on every invoke; any reuse is decided where this function is
        // registered.
        return TemplateRepositoryImpl(remoteDataSource = templateRemoteDataSource)
    }
}
