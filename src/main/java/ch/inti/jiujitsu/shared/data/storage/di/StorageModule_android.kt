package ch.inti.jiujitsu.shared.data.storage.di

import ch.inti.jiujitsu.shared.data.storage.AndroidSecureStorage
import ch.inti.jiujitsu.shared.data.storage.SecureStorage
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Module de stockage natif pour Android
 *
 * Utilise AndroidSecureStorage avec le Context Android fourni
 * via l'extension androidContext() du framework Koin.
 */
fun platformStorageModule(): Module = module {
    single<SecureStorage> {
        AndroidSecureStorage(androidContext())
    }
}
