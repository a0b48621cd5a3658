/*
 * Caches one DrawableResource per image, each made on first access by its init_ function and
 * reused afterwards.
 */
package inti.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource

internal object CommonMainDrawable0 {
  public val logo: DrawableResource by 
      lazy { init_logo() }

  public val logo_whatsapp: DrawableResource by 
      lazy { init_logo_whatsapp() }
}
