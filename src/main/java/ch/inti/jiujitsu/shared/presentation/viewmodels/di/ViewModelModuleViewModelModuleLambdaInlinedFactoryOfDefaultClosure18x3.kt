/*
 * Assembles a ProfileViewModel from three user-related use cases resolved in a Koin scope: the
 * user profile, the current user and permissions.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels.di

import ch.inti.jiujitsu.shared.domain.usecases.GetCurrentUserUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetPermissionsUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetUserProfileUseCase
import ch.inti.jiujitsu.shared.presentation.viewmodels.ProfileViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

    class ViewModelModuleViewModelModuleLambdaInlinedFactoryOfDefaultClosure18x3 : Function2<Scope, ParametersHolder, ProfileViewModel> {
        override fun invoke(scope: Scope, parameters: ParametersHolder): ProfileViewModel = scope.run {
            // The three arguments are matched by position, so reordering these get calls needs the
            // same change in the ProfileViewModel constructor. Any failed resolution throws from
            // Koin.
            ProfileViewModel(
                get<GetUserProfileUseCase>(),
                get<GetCurrentUserUseCase>(),
                get<GetPermissionsUseCase>(),
            )
        }
    }
