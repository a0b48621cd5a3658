/*
 * Declares this package's drawables. Each init_ function builds one DrawableResource, and each
 * Res.drawable extension property returns the cached instance from CommonMainDrawable0.
 * _collectCommonMainDrawable0Resources puts every instance into a name-keyed map for the collector
 * tables.
 */
package inti.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("compose_multiplatform", CommonMainDrawable0.compose_multiplatform)
  map.put("logo", CommonMainDrawable0.logo)
}

internal val Res.drawable.compose_multiplatform: DrawableResource
  get() = CommonMainDrawable0.compose_multiplatform

/**
 * Builds the id "drawable:compose_multiplatform" with one item that has an empty qualifier set.
 * The accessor uses an underscore, while the stored file path keeps the hyphen.
 */
internal fun init_compose_multiplatform(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:compose_multiplatform",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/inti.composeapp.generated.resources/drawable/compose-multiplatform.xml", -1, -1),
    )
)

internal val Res.drawable.logo: DrawableResource
  get() = CommonMainDrawable0.logo

internal fun init_logo(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:logo",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/inti.composeapp.generated.resources/drawable/logo.png", -1, -1),
    )
)
