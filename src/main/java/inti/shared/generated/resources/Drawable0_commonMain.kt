/*
 * Declares this package's two drawables. The init_ functions build each DrawableResource, and the
 * Res.drawable properties return the cached copy from CommonMainDrawable0. The collector puts both
 * into a name-keyed map for the lookup tables.
 */
package inti.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("logo", CommonMainDrawable0.logo)
  map.put("logo_whatsapp", CommonMainDrawable0.logo_whatsapp)
}

internal val Res.drawable.logo: DrawableResource
  get() = CommonMainDrawable0.logo

internal fun init_logo(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:logo",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/inti.shared.generated.resources/drawable/logo.png", -1, -1),
    )
)

internal val Res.drawable.logo_whatsapp: DrawableResource
  get() = CommonMainDrawable0.logo_whatsapp

/**
 * Has the same shape as init_logo: the id "drawable:logo_whatsapp" and one unqualified item whose
 * file name is the resource name plus ".png".
 */
internal fun init_logo_whatsapp(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:logo_whatsapp",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/inti.shared.generated.resources/drawable/logo_whatsapp.png", -1, -1),
    )
)
