/*
 * Creates a DayTemplateDetailViewModel on each call and passes it the TemplateRepository that the
 * given Koin scope resolves.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels.di

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.presentation.viewmodels.DayTemplateDetailViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

    class ViewModelModuleViewModelModuleLambdaInlinedFactoryOfDefaultClosure18x10 : Function2<Scope, ParametersHolder, DayTemplateDetailViewModel> {
        override fun invoke(scope: Scope, parameters: ParametersHolder): DayTemplateDetailViewModel = scope.run {
            // Whether view models share one repository or each get a fresh one depends on how
            // TemplateRepository is defined in the scope, not on this call.
            DayTemplateDetailViewModel(
                get<TemplateRepository>(),
            )
        }
    }
