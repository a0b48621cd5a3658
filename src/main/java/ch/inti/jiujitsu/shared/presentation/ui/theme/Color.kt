/*
 * Declares the fixed colour constants that Theme.kt maps onto Material3 colour roles in its dark
 * scheme.
 */
package ch.inti.jiujitsu.shared.presentation.ui.theme

import androidx.compose.ui.graphics.Color

val Primary = Color(0xFFF4B12A)
val PrimaryVariant = Color(0xFFD99A1F)
val OnPrimary = Color(0xFF000000)

/**
 * Has the same value as Primary, so secondary-role elements look the same as primary ones.
 */
val Secondary = Color(0xFFF4B12A)
val OnSecondary = Color(0xFF000000)

val Background = Color(0xFF000000)
val OnBackground = Color(0xFFFFFFFF)

val Surface = Color(0xFF1C1C1C)
val SurfaceVariant = Color(0xFF2A2A2A)
val OnSurface = Color(0xFFFFFFFF)

/**
 * Also serves as the unfocused border and label colour in outlinedTextFieldColors.
 */
val OnSurfaceVariant = Color(0xFFCCCCCC)
val Error = Color(0xFFCF6679)
val OnError = Color(0xFF000000)
