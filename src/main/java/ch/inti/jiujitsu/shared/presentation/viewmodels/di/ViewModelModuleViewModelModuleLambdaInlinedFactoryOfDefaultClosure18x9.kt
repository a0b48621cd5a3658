/*
 * Creates a CreateDayTemplateViewModel that receives the TemplateRepository resolved from the
 * given Koin scope.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels.di

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateDayTemplateViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

    class ViewModelModuleViewModelModuleLambdaInlinedFactoryOfDefaultClosure18x9 : Function2<Scope, ParametersHolder, CreateDayTemplateViewModel> {
        /**
         * The same TemplateRepository type also feeds the detail and management view models.
         * Whether they share one instance is decided by its Koin definition, not here.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder): CreateDayTemplateViewModel = scope.run {
            CreateDayTemplateViewModel(
                get<TemplateRepository>(),
            )
        }
    }
