/*
 * Provides name-keyed lookup tables for each kind of resource under Res. Each table is a private
 * lazily built map that its matching Res extension property returns, so it is built once, on first
 * read. Only the drawable table is filled, by _collectCommonMainDrawable0Resources; the string,
 * string array, plural and font tables stay empty.
 */
package inti.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

@OptIn(InternalResourceApi::class)
private val drawableResources: Map<String, DrawableResource> by lazy {
    mutableMapOf<String, DrawableResource>().apply{
      _collectCommonMainDrawable0Resources(this)
    }
}

@OptIn(InternalResourceApi::class)
internal val Res.allDrawableResources: Map<String, DrawableResource>
    get() = drawableResources

@OptIn(InternalResourceApi::class)
private val stringResources: Map<String, StringResource> by lazy {
    mutableMapOf<String, StringResource>()
}

@OptIn(InternalResourceApi::class)
internal val Res.allStringResources: Map<String, StringResource>
    get() = stringResources

@OptIn(InternalResourceApi::class)
private val stringArrayResources: Map<String, StringArrayResource> by lazy {
    mutableMapOf<String, StringArrayResource>()
}

@OptIn(InternalResourceApi::class)
internal val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = stringArrayResources

@OptIn(InternalResourceApi::class)
private val pluralStringResources: Map<String, PluralStringResource> by lazy {
    mutableMapOf<String, PluralStringResource>()
}

@OptIn(InternalResourceApi::class)
internal val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = pluralStringResources

@OptIn(InternalResourceApi::class)
private val fontResources: Map<String, FontResource> by lazy {
    mutableMapOf<String, FontResource>()
}

@OptIn(InternalResourceApi::class)
internal val Res.allFontResources: Map<String, FontResource>
    get() = fontResources
