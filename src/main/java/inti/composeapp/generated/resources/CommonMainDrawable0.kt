/*
 * Holds one DrawableResource per image, built on first access by the matching init_ function and
 * reused after that.
 */
package inti.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource

internal object CommonMainDrawable0 {
  public val compose_multiplatform: DrawableResource by 
      lazy { init_compose_multiplatform() }

  public val logo: DrawableResource by 
      lazy { init_logo() }
}
