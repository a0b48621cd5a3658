/*
 * Declares a platform's display name and flags for three targets.
 */
package ch.inti.jiujitsu

interface Platform {
    val name: String

    val isAndroid: Boolean
    val isiOS: Boolean
    val isJs: Boolean
}
