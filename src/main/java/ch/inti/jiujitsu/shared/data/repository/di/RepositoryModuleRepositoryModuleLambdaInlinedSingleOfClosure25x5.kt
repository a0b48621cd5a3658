/*
 * Builds a MembershipRemoteDataSourceImpl from three dependencies resolved from the Koin scope: an
 * HttpClient, a base URL string and a TokenStorage.
 */
package ch.inti.jiujitsu.shared.data.repository.di

import ch.inti.jiujitsu.shared.data.datasource.MembershipRemoteDataSourceImpl
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RepositoryModuleRepositoryModuleLambdaInlinedSingleOfClosure25x5 : ((Scope, ParametersHolder) -> Any) {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        val httpClient = scope.get<HttpClient>()
        // Resolved by the type String alone; the unqualified String definition in scope supplies
        // the base URL.
        val baseUrl = scope.get<String>()
        val tokenStorage = scope.get<TokenStorage>()
        // The lookups happen in order, and the first one without a definition makes Koin throw
        // before anything is built.
        return MembershipRemoteDataSourceImpl(
            httpClient = httpClient,
            baseUrl = baseUrl,
            tokenStorage = tokenStorage,
        )
    }
}
