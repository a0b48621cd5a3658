/*
 * Builds a TemplatePreferencesRepositoryImpl that stores its data through the SecureStorage taken
 * from the Koin scope.
 */
package ch.inti.jiujitsu.shared.data.repository.di

import ch.inti.jiujitsu.shared.data.repositories.TemplatePreferencesRepositoryImpl
import ch.inti.jiujitsu.shared.data.storage.SecureStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RepositoryModuleRepositoryModuleLambdaInlinedSingleOfClosure25x13 : ((Scope, ParametersHolder) -> Any) {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // Resolved by type only; without a SecureStorage definition Koin throws and nothing is
        // built.
        val secureStorage = scope.get<SecureStorage>()
        return TemplatePreferencesRepositoryImpl(secureStorage = secureStorage)
    }
}
