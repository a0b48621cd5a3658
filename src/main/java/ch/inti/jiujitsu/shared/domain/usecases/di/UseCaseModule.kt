/*
 * Registers each use case as a Koin factory, so every injection builds a fresh instance and
 * nothing is shared between callers. factoryOf fills each constructor parameter from the
 * container, so every repository a use case takes must be bound elsewhere, as demoRepositoryModule
 * does. An unbound dependency shows up only when that use case is first requested, not when this
 * module is loaded.
 */
package ch.inti.jiujitsu.shared.domain.usecases.di

import ch.inti.jiujitsu.shared.domain.usecases.AddCourseToDayTemplateUseCase
import ch.inti.jiujitsu.shared.domain.usecases.CancelCourseCheckInUseCase
import ch.inti.jiujitsu.shared.domain.usecases.CheckInToCourseUseCase
import ch.inti.jiujitsu.shared.domain.usecases.CreateCourseUseCase
import ch.inti.jiujitsu.shared.domain.usecases.CreateDayTemplateUseCase
import ch.inti.jiujitsu.shared.domain.usecases.CreateTemplateCourseUseCase
import ch.inti.jiujitsu.shared.domain.usecases.DeleteDayTemplateUseCase
import ch.inti.jiujitsu.shared.domain.usecases.DeleteTemplateCourseUseCase
import ch.inti.jiujitsu.shared.domain.usecases.DeleteUserUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetAllDayTemplatesUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetAllTemplateCoursesUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetCurrentUserUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetDayTemplateDetailUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetIsInitializingUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetMonthRankingUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetNetworkErrorUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetOverallRankingUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetPastCoursesUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetPermissionsUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetUpcomingCoursesUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetUserByIdUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetUserProfileUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetYearRankingUseCase
import ch.inti.jiujitsu.shared.domain.usecases.UpdateUserUseCase
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

/**
 * Definitions are looked up by type, so their order here has no effect on resolution.
 */
val useCaseModule = module {
    // A fresh instance per injection costs little for thin wrappers such as GetYearRankingUseCase,
    // which holds only its repository.
    factoryOf(::AddCourseToDayTemplateUseCase)
    factoryOf(::CancelCourseCheckInUseCase)
    factoryOf(::CheckInToCourseUseCase)
    factoryOf(::CreateCourseUseCase)
    factoryOf(::CreateDayTemplateUseCase)
    factoryOf(::CreateTemplateCourseUseCase)
    factoryOf(::DeleteDayTemplateUseCase)
    factoryOf(::DeleteTemplateCourseUseCase)
    factoryOf(::DeleteUserUseCase)
    factoryOf(::GetAllDayTemplatesUseCase)
    factoryOf(::GetAllTemplateCoursesUseCase)
    factoryOf(::GetCurrentUserUseCase)
    factoryOf(::GetDayTemplateDetailUseCase)
    factoryOf(::GetIsInitializingUseCase)
    factoryOf(::GetMonthRankingUseCase)
    factoryOf(::GetNetworkErrorUseCase)
    factoryOf(::GetOverallRankingUseCase)
    factoryOf(::GetPastCoursesUseCase)
    factoryOf(::GetPermissionsUseCase)
    factoryOf(::GetUpcomingCoursesUseCase)
    factoryOf(::GetUserByIdUseCase)
    factoryOf(::GetUserProfileUseCase)
    // Receives whichever RankingRepository is bound. With the demo module loaded, that is the
    // single DemoRankingRepository instance.
    factoryOf(::GetYearRankingUseCase)
    factoryOf(::UpdateUserUseCase)
}
