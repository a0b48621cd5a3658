/*
 * Builds a CourseRepositoryImpl around the CourseRemoteDataSource resolved from the Koin scope,
 * returning it as Any.
 */
package ch.inti.jiujitsu.shared.data.repository.di

import ch.inti.jiujitsu.shared.data.datasource.CourseRemoteDataSource
import ch.inti.jiujitsu.shared.data.repository.CourseRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Singleton definition for [CourseRepositoryImpl]. */
class RepositoryModuleRepositoryModuleLambdaInlinedSingleOfClosure25x8 : ((Scope, ParametersHolder) -> Any) {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // The data source is requested by interface type, so a definition bound to
        // CourseRemoteDataSource must exist in scope, or Koin throws.
        val remoteDataSource = scope.get<CourseRemoteDataSource>()
        return CourseRepositoryImpl(courseRemoteDataSource = remoteDataSource)
    }
}
