/*
 * Starts the global Koin container. It applies the caller's configuration first, then loads the
 * demo module or the shared modules, depending on AppConfig's demo-mode flag.
 */
package ch.inti.app.di

import ch.inti.jiujitsu.shared.config.AppConfig
import ch.inti.jiujitsu.shared.di.demoModule
import ch.inti.jiujitsu.shared.di.sharedModule
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin

fun initKoin(config: (KoinApplication.() -> Unit)? = null) {
    startKoin {
        // A null config skips straight to loading modules.
        config?.invoke(this)
        if (AppConfig.isDemoMode()) {
            modules(demoModule)
        } else {
            modules(sharedModule())
        }
    }
}
