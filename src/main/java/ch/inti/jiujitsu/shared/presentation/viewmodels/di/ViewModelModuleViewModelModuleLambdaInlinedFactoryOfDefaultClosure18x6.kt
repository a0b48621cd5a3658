/*
 * Creates a CreateCourseViewModel whose only collaborator is the CreateCourseUseCase resolved from
 * a Koin scope.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels.di

import ch.inti.jiujitsu.shared.domain.usecases.CreateCourseUseCase
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateCourseViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

    class ViewModelModuleViewModelModuleLambdaInlinedFactoryOfDefaultClosure18x6 : Function2<Scope, ParametersHolder, CreateCourseViewModel> {
        override fun invoke(scope: Scope, parameters: ParametersHolder): CreateCourseViewModel = scope.run {
            // A new view model is constructed on every call. Any reuse of instances depends on how
            // the caller registers or caches this factory.
            CreateCourseViewModel(
                get<CreateCourseUseCase>(),
            )
        }
    }
