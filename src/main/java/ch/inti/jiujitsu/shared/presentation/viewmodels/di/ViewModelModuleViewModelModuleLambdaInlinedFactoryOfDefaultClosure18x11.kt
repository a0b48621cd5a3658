/*
 * Builds a GenerateCoursesViewModel from two repositories resolved out of a Koin scope, one for
 * templates and one for courses.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels.di

import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.presentation.viewmodels.GenerateCoursesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

    class ViewModelModuleViewModelModuleLambdaInlinedFactoryOfDefaultClosure18x11 : Function2<Scope, ParametersHolder, GenerateCoursesViewModel> {
        override fun invoke(scope: Scope, parameters: ParametersHolder): GenerateCoursesViewModel = scope.run {
            // TemplateRepository is resolved before CourseRepository, which matches the
            // constructor's positional order. If either has no definition, Koin throws before the
            // view model exists.
            GenerateCoursesViewModel(
                get<TemplateRepository>(),
                get<CourseRepository>(),
            )
        }
    }
