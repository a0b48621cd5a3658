/*
 * Supplies a PastCourseViewModel with the GetPastCoursesUseCase found in the caller's Koin scope.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels.di

import ch.inti.jiujitsu.shared.domain.usecases.GetPastCoursesUseCase
import ch.inti.jiujitsu.shared.presentation.viewmodels.PastCourseViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

    class ViewModelModuleViewModelModuleLambdaInlinedFactoryOfDefaultClosure18x2 : Function2<Scope, ParametersHolder, PastCourseViewModel> {
        /**
         * scope.run makes the scope the receiver, so the bare get call below resolves against the
         * scope passed in rather than any global container.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder): PastCourseViewModel = scope.run {
            PastCourseViewModel(
                get<GetPastCoursesUseCase>(),
            )
        }
    }
