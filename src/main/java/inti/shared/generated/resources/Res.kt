/*
 * Serves as the entry point for this package's resources. readBytes and getUri prefix a relative
 * path with the package directory before calling the Compose resources library. The empty nested
 * objects are receivers for per-kind accessors.
 */
package inti.shared.generated.resources

import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

internal object Res {
  private const val MD: String = "composeResources/inti.shared.generated.resources/"

  /**
   * For example, "drawable/logo.png" becomes
   * "composeResources/inti.shared.generated.resources/drawable/logo.png", with no separator
   * inserted.
   */
  suspend fun readBytes(path: String): ByteArray = readResourceBytes("$MD$path")

  fun getUri(path: String): String = getResourceUri("$MD$path")

  object array

  object drawable

  object font

  object plurals

  object string
}
