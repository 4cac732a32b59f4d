/*
 * The app's Material 3 type scale: display, headline and title styles use Fredoka, body and label
 * styles use Plus Jakarta Sans. Sizes and weights stay at the Material defaults.
 */
package com.example.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.example.R

/**
 * Each family is built from a single font resource at the default weight and style.
 */
private val Fredoka = FontFamily(Font(R.font.fredoka))
private val PlusJakartaSans = FontFamily(Font(R.font.plus_jakarta_sans))

/**
 * A Typography built with no arguments supplies the Material default styles; each role below
 * copies one of them and changes only its font family.
 */
private val defaults = Typography()

/**
 * All fifteen Material roles are set, so no role falls back to the default font.
 */
val appTypography = Typography(
    displayLarge = defaults.displayLarge.copy(fontFamily = Fredoka),
    displayMedium = defaults.displayMedium.copy(fontFamily = Fredoka),
    displaySmall = defaults.displaySmall.copy(fontFamily = Fredoka),
    headlineLarge = defaults.headlineLarge.copy(fontFamily = Fredoka),
    headlineMedium = defaults.headlineMedium.copy(fontFamily = Fredoka),
    headlineSmall = defaults.headlineSmall.copy(fontFamily = Fredoka),
    titleLarge = defaults.titleLarge.copy(fontFamily = Fredoka),
    titleMedium = defaults.titleMedium.copy(fontFamily = Fredoka),
    titleSmall = defaults.titleSmall.copy(fontFamily = Fredoka),
    bodyLarge = defaults.bodyLarge.copy(fontFamily = PlusJakartaSans),
    bodyMedium = defaults.bodyMedium.copy(fontFamily = PlusJakartaSans),
    bodySmall = defaults.bodySmall.copy(fontFamily = PlusJakartaSans),
    labelLarge = defaults.labelLarge.copy(fontFamily = PlusJakartaSans),
    labelMedium = defaults.labelMedium.copy(fontFamily = PlusJakartaSans),
    labelSmall = defaults.labelSmall.copy(fontFamily = PlusJakartaSans),
)
