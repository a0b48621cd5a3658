/*
 * Forwards info and error messages to Android's Log under the caller's tag.
 */
package ch.inti.jiujitsu.shared.utils

import android.util.Log

fun logInfo(tag: String, message: String) {
    Log.i(tag, message)
}

fun logError(tag: String, message: String, throwable: Throwable) {
    Log.e(tag, message, throwable)
}
