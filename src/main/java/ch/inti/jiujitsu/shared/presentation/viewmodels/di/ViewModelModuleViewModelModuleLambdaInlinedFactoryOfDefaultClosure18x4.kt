/*
 * Builds a RankingViewModel with six use cases taken from a Koin scope: month, year and overall
 * rankings, user lookup by id, the current user and permissions. The factory holds no state, so it
 * resolves every dependency again on each call.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels.di

import ch.inti.jiujitsu.shared.domain.usecases.GetCurrentUserUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetMonthRankingUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetOverallRankingUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetPermissionsUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetUserByIdUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetYearRankingUseCase
import ch.inti.jiujitsu.shared.presentation.viewmodels.RankingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

    class ViewModelModuleViewModelModuleLambdaInlinedFactoryOfDefaultClosure18x4 : Function2<Scope, ParametersHolder, RankingViewModel> {
        override fun invoke(scope: Scope, parameters: ParametersHolder): RankingViewModel = scope.run {
            // Arguments are evaluated left to right, so the three ranking use cases are resolved
            // before the user and permission ones. All six must keep the constructor's positional
            // order.
            RankingViewModel(
                get<GetMonthRankingUseCase>(),
                get<GetYearRankingUseCase>(),
                get<GetOverallRankingUseCase>(),
                get<GetUserByIdUseCase>(),
                get<GetCurrentUserUseCase>(),
                get<GetPermissionsUseCase>(),
            )
        }
    }
