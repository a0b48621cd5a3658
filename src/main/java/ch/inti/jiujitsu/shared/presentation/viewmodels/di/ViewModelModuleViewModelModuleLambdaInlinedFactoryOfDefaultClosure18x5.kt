/*
 * Produces a MembershipViewModel backed by the MembershipRepository resolved from the given Koin
 * scope.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels.di

import ch.inti.jiujitsu.shared.data.repository.MembershipRepository
import ch.inti.jiujitsu.shared.presentation.viewmodels.MembershipViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

    /**
     * Its type matches the shape of a Koin definition: a function of Scope and ParametersHolder
     * that returns the instance.
     */
    class ViewModelModuleViewModelModuleLambdaInlinedFactoryOfDefaultClosure18x5 : Function2<Scope, ParametersHolder, MembershipViewModel> {
        override fun invoke(scope: Scope, parameters: ParametersHolder): MembershipViewModel = scope.run {
            MembershipViewModel(
                get<MembershipRepository>(),
            )
        }
    }
