/*
 * Builds a TemplateSettingsViewModel from a TemplatePreferencesRepository resolved through a Koin
 * scope.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels.di

import ch.inti.jiujitsu.shared.data.repositories.TemplatePreferencesRepository
import ch.inti.jiujitsu.shared.presentation.viewmodels.TemplateSettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

    /**
     * The repository is imported from the repositories package, not the repository package used by
     * the other template factories, so that distinction must be kept when editing imports.
     */
    class ViewModelModuleViewModelModuleLambdaInlinedFactoryOfDefaultClosure18x8 : Function2<Scope, ParametersHolder, TemplateSettingsViewModel> {
        override fun invoke(scope: Scope, parameters: ParametersHolder): TemplateSettingsViewModel = scope.run {
            TemplateSettingsViewModel(
                get<TemplatePreferencesRepository>(),
            )
        }
    }
