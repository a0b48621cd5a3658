/*
 * Builds one Koin module that combines the demo repository bindings with the shared use case and
 * view model modules.
 */
package ch.inti.jiujitsu.shared.di

import ch.inti.jiujitsu.shared.data.repository.di.demoRepositoryModule
import ch.inti.jiujitsu.shared.domain.usecases.di.useCaseModule
import ch.inti.jiujitsu.shared.presentation.viewmodels.di.viewModelModule
import org.koin.dsl.module

val demoModule = module {
    includes(demoRepositoryModule, useCaseModule, viewModelModule)
}
