/*
 * Makes a TemplateManagementViewModel using the TemplateRepository found in the supplied Koin
 * scope.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels.di

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.presentation.viewmodels.TemplateManagementViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

    class ViewModelModuleViewModelModuleLambdaInlinedFactoryOfDefaultClosure18x7 : Function2<Scope, ParametersHolder, TemplateManagementViewModel> {
        /**
         * If the scope has no TemplateRepository definition, Koin's get throws, and the exception
         * leaves invoke before any view model is built.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder): TemplateManagementViewModel = scope.run {
            TemplateManagementViewModel(
                get<TemplateRepository>(),
            )
        }
    }
