/*
 * Registers the view models with Koin. AuthViewModel is a single, so every screen that asks for it
 * shares one instance and one state. Every other entry is a factory, giving a new instance on each
 * request. Entries with a destructured lambda take screen values passed with parametersOf, matched
 * by position.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels.di

import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseDetailViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseEditViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateCourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateDayTemplateViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateMembershipViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateTemplateCourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.DayTemplateDetailViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.EditMembershipViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.EditUserViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.GenerateCoursesViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.MembershipViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.PastCourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.ProfileViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.RankingViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.TemplateManagementViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.TemplateSettingsViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.UserDetailViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

val viewModelModule = module {
    singleOf(::AuthViewModel)

    // factoryOf resolves each constructor argument from the Koin graph.
    factoryOf(::CourseViewModel)
    factoryOf(::PastCourseViewModel)
    factoryOf(::ProfileViewModel)
    factoryOf(::RankingViewModel)
    factoryOf(::MembershipViewModel)
    factoryOf(::CreateCourseViewModel)
    factoryOf(::TemplateManagementViewModel)
    factoryOf(::TemplateSettingsViewModel)
    factoryOf(::CreateDayTemplateViewModel)
    factoryOf(::DayTemplateDetailViewModel)
    factoryOf(::GenerateCoursesViewModel)
    factoryOf(::CreateTemplateCourseViewModel)

    // Écrans paramétrés : parametersOf(...) dans l'ordre des paramètres
    factory { (course: Course) -> CourseDetailViewModel(get(), course) }
    // Here the passed id comes first in the constructor and three dependencies follow; callers
    // pass parametersOf(userId).
    factory { (userId: String) -> UserDetailViewModel(userId, get(), get(), get()) }
    // Takes three positional values: a caller passes parametersOf(course, notes, resources), and
    // notes may be null, as in parametersOf(course, null, emptyList()).
    factory { (course: Course, initialInstructorNotes: String?, initialResources: List<CourseResource>) ->
        CourseEditViewModel(get(), course, initialInstructorNotes, initialResources)
    }
    // The passed user is the first constructor argument, unlike the course entries, where a
    // dependency comes first.
    factory { (user: User) -> EditUserViewModel(user, get(), get()) }
    factory { (user: User) -> CreateMembershipViewModel(user, get(), get(), get()) }
    // Takes a single Membership as its only passed value.
    factory { (membership: Membership) -> EditMembershipViewModel(membership, get(), get()) }
}
