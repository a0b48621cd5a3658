/*
 * Starts dependency injection once per process when the application is created, with debug-level
 * Koin logging and the application context handed to the container.
 */
package ch.inti.app

import android.app.Application
import ch.inti.app.di.initKoin
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.logger.Level

class IntiApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        initKoin {
            androidLogger(Level.DEBUG)
            androidContext(this@IntiApplication)
        }
    }
}
