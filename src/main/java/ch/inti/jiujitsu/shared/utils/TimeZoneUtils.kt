/*
 * Exposes the shared swissTimeZone value through a function.
 */
package ch.inti.jiujitsu.shared.utils

import kotlinx.datetime.TimeZone

fun getSwissTimeZone(): TimeZone = swissTimeZone
