/*
 * Builds a CourseViewModel by resolving three course use cases from a Koin scope: upcoming
 * courses, check-in and cancelling a check-in.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels.di

import ch.inti.jiujitsu.shared.domain.usecases.CancelCourseCheckInUseCase
import ch.inti.jiujitsu.shared.domain.usecases.CheckInToCourseUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetUpcomingCoursesUseCase
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

    class ViewModelModuleViewModelModuleLambdaInlinedFactoryOfDefaultClosure18x1 : Function2<Scope, ParametersHolder, CourseViewModel> {
        override fun invoke(scope: Scope, parameters: ParametersHolder): CourseViewModel = scope.run {
            // Arguments are evaluated left to right, so the use cases are resolved in this order
            // and must match the constructor's positional order. If any one has no definition in
            // the scope, Koin throws and no view model is created.
            CourseViewModel(
                get<GetUpcomingCoursesUseCase>(),
                get<CheckInToCourseUseCase>(),
                get<CancelCourseCheckInUseCase>(),
            )
        }
    }
