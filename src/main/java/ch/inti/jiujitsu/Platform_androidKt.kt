/*
 * Supplies the Android implementation, building a new AndroidPlatform on every call.
 */
package ch.inti.jiujitsu

fun getPlatform(): Platform = AndroidPlatform()
