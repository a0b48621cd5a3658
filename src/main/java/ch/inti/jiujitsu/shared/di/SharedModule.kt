/*
 * Returns one flat Koin module list by concatenating the storage list with the network,
 * repository, use case and view model modules.
 */
package ch.inti.jiujitsu.shared.di

import ch.inti.jiujitsu.shared.config.di.networkModule
import ch.inti.jiujitsu.shared.data.repository.di.repositoryModule
import ch.inti.jiujitsu.shared.data.storage.di.storageModule
import ch.inti.jiujitsu.shared.domain.usecases.di.useCaseModule
import ch.inti.jiujitsu.shared.presentation.viewmodels.di.viewModelModule

fun sharedModule() = storageModule() + listOf(networkModule, repositoryModule, useCaseModule, viewModelModule)
