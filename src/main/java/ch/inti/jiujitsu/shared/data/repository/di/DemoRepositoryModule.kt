/*
 * Binds each demo repository as a Koin singleton behind its interface, together with the platform
 * storage definitions. The course repository is built on the template singleton, and the user
 * repository on the course and ranking singletons. Because of this, these repositories share
 * in-memory state instead of holding separate copies, and each is created on first request.
 */
package ch.inti.jiujitsu.shared.data.repository.di

import ch.inti.jiujitsu.shared.data.repositories.TemplatePreferencesRepository
import ch.inti.jiujitsu.shared.data.repositories.TemplatePreferencesRepositoryImpl
import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.data.repository.MembershipRepository
import ch.inti.jiujitsu.shared.data.repository.RankingRepository
import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.data.repository.UserProfileRepository
import ch.inti.jiujitsu.shared.data.repository.UserRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoCourseRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoMembershipRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoRankingRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoTemplateRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoUserProfileRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoUserRepository
import ch.inti.jiujitsu.shared.data.storage.di.platformStorageModule
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

val demoRepositoryModule: Module = module {
    // Including the storage module here means that loading this module alone also registers the
    // platform storage definitions.
    includes(platformStorageModule())

    single<TemplateRepository> { DemoTemplateRepository() }
    // get() resolves by type, so this receives the same DemoTemplateRepository instance that is
    // registered above.
    single<CourseRepository> { DemoCourseRepository(templateRepository = get()) }
    single<RankingRepository> { DemoRankingRepository() }
    single<UserRepository> { DemoUserRepository(courseRepository = get(), rankingRepository = get()) }
    single<UserProfileRepository> { DemoUserProfileRepository() }
    single<MembershipRepository> { DemoMembershipRepository() }
    // singleOf fills every constructor parameter from Koin, and bind also exposes the instance as
    // TemplatePreferencesRepository.
    singleOf(::TemplatePreferencesRepositoryImpl) { bind<TemplatePreferencesRepository>() }
}
