package ch.inti.jiujitsu.shared.data.storage.di

import ch.inti.jiujitsu.shared.data.storage.SecureStorage
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Module de stockage KMP
 *
 * Combine le module de stockage natif (platform-spécifique) avec
 * les wrappers de haut niveau (TokenStorage).
 *
 * Hiérarchie:
 * - Platform layer: SecureStorage
 * - High-level layer: TokenStorage (wrapper de SecureStorage)
 */
fun storageModule(): List<Module> = listOf(
    // Module de stockage natif (platform-spécifique)
    platformStorageModule(),

    // Module de stockage haut niveau (commun à tous les platforms)
    module {
        single<TokenStorage> {
            TokenStorage(get<SecureStorage>())
        }
    }
)
