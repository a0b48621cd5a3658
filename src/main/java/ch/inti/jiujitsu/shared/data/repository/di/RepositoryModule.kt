/*
 * Registers the shared data layer with Koin: six remote data source implementations and seven
 * repository implementations, each as one shared instance that is also bound to its interface, so
 * callers can ask for the interface type. Koin builds each instance through its constructor
 * reference and fills constructor parameters from other loaded definitions, so a constructor that
 * asks for one of these interfaces gets the single instance declared here. By default, instances
 * are created the first time they are resolved, not in the order they are listed.
 */
package ch.inti.jiujitsu.shared.data.repository.di

import ch.inti.jiujitsu.shared.data.datasource.AuthRemoteDataSource
import ch.inti.jiujitsu.shared.data.datasource.AuthRemoteDataSourceImpl
import ch.inti.jiujitsu.shared.data.datasource.CourseRemoteDataSource
import ch.inti.jiujitsu.shared.data.datasource.CourseRemoteDataSourceImpl
import ch.inti.jiujitsu.shared.data.datasource.MembershipRemoteDataSource
import ch.inti.jiujitsu.shared.data.datasource.MembershipRemoteDataSourceImpl
import ch.inti.jiujitsu.shared.data.datasource.RankingRemoteDataSource
import ch.inti.jiujitsu.shared.data.datasource.RankingRemoteDataSourceImpl
import ch.inti.jiujitsu.shared.data.datasource.TemplateRemoteDataSource
import ch.inti.jiujitsu.shared.data.datasource.TemplateRemoteDataSourceImpl
import ch.inti.jiujitsu.shared.data.datasource.UserProfileRemoteDataSource
import ch.inti.jiujitsu.shared.data.datasource.UserProfileRemoteDataSourceImpl
import ch.inti.jiujitsu.shared.data.repositories.TemplatePreferencesRepository
import ch.inti.jiujitsu.shared.data.repositories.TemplatePreferencesRepositoryImpl
import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.data.repository.CourseRepositoryImpl
import ch.inti.jiujitsu.shared.data.repository.MembershipRepository
import ch.inti.jiujitsu.shared.data.repository.MembershipRepositoryImpl
import ch.inti.jiujitsu.shared.data.repository.RankingRepository
import ch.inti.jiujitsu.shared.data.repository.RankingRepositoryImpl
import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.data.repository.TemplateRepositoryImpl
import ch.inti.jiujitsu.shared.data.repository.UserProfileRepository
import ch.inti.jiujitsu.shared.data.repository.UserProfileRepositoryImpl
import ch.inti.jiujitsu.shared.data.repository.UserRepository
import ch.inti.jiujitsu.shared.data.repository.UserRepositoryImpl

import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * If a constructor needs a parameter type that no loaded module defines, resolution fails at
 * runtime when that instance is first requested, not at compile time.
 */
val repositoryModule = module {
    // Data Sources
    singleOf(::AuthRemoteDataSourceImpl) { bind<AuthRemoteDataSource>() }
    // The bind call adds the interface as an extra type for the same instance, so asking for
    // either the implementation or the interface returns the same object.
    singleOf(::CourseRemoteDataSourceImpl) { bind<CourseRemoteDataSource>() }
    singleOf(::RankingRemoteDataSourceImpl) { bind<RankingRemoteDataSource>() }
    singleOf(::UserProfileRemoteDataSourceImpl) { bind<UserProfileRemoteDataSource>() }
    singleOf(::MembershipRemoteDataSourceImpl) { bind<MembershipRemoteDataSource>() }
    singleOf(::TemplateRemoteDataSourceImpl) { bind<TemplateRemoteDataSource>() }

    // Repositories
    singleOf(::UserRepositoryImpl) { bind<UserRepository>() }
    singleOf(::CourseRepositoryImpl) { bind<CourseRepository>() }
    singleOf(::RankingRepositoryImpl) { bind<RankingRepository>() }
    singleOf(::UserProfileRepositoryImpl) { bind<UserProfileRepository>() }
    singleOf(::MembershipRepositoryImpl) { bind<MembershipRepository>() }
    singleOf(::TemplateRepositoryImpl) { bind<TemplateRepository>() }
    // This interface and its implementation come from the data.repositories package, not
    // data.repository like the others.
    singleOf(::TemplatePreferencesRepositoryImpl) { bind<TemplatePreferencesRepository>() }
}
