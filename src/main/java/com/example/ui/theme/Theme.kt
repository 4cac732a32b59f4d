/*
 * Picks a Material 3 color scheme and a matching set of game colors for light or dark mode, and
 * hands both to everything composed inside the theme. LudoTheme chooses both from the same flag.
 * It publishes the game colors through LocalLudoColors and then wraps the content in MaterialTheme
 * with fixed typography and shapes. Composables read the game colors with LocalLudoColors.current.
 * Outside LudoTheme they always get the light set, even in dark mode.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Light mode: vivid player primaries with soft tints, plus light board tones.
private val LightLudoColors = LudoColors(
    red = PlayerPalette(LudoRed, LudoRedSoft, LudoRedRim, Color.White),
    green = PlayerPalette(LudoGreen, LudoGreenSoft, LudoGreenRim, Color.White),
    yellow = PlayerPalette(LudoYellow, LudoYellowSoft, LudoYellowRim, LudoOnYellow),
    blue = PlayerPalette(LudoBlue, LudoBlueSoft, LudoBlueRim, Color.White),
    boardFrame = Color(0xFF283347),
    boardSquare = BoardSquareLight,
    boardGrid = BoardGridLight,
    safeTileFill = BoardSafeStarLight,
    safeStarTint = BoardSafeStarIcon,
    highlightGold = HighlightGold,
    diceSurface = DiceSurface,
    dicePip = DicePipInk,
    ambientTop = Color(0xFFFFF6EB),
    ambientBottom = Color(0xFFEEF4FB),
)

// Dark mode keeps the player primaries but uses darker containers and board tones.
private val DarkLudoColors = LudoColors(
    red = PlayerPalette(LudoRed, LudoRedDarkContainer, LudoRedRim, Color.White),
    green = PlayerPalette(LudoGreen, LudoGreenDarkContainer, LudoGreenRim, Color.White),
    yellow = PlayerPalette(LudoYellow, LudoYellowDarkContainer, LudoYellowRim, LudoOnYellow),
    blue = PlayerPalette(LudoBlue, LudoBlueDarkContainer, LudoBlueRim, Color.White),
    boardFrame = Color(0xFF2E3B55),
    boardSquare = BoardSquareDarkMode,
    boardGrid = BoardGridDarkMode,
    safeTileFill = BoardSafeStarLight,
    safeStarTint = BoardSafeStarIcon,
    highlightGold = HighlightGold,
    diceSurface = DiceSurface,
    dicePip = DicePipInk,
    ambientTop = Color(0xFF171E2E),
    ambientBottom = Color(0xFF0D121D),
)

/**
 * Readers with no provider above them fall back to LightLudoColors. Because it is a static local,
 * providing a different value recomposes the whole subtree under the provider instead of only the
 * places that read it. That cost is paid only when the light/dark flag flips.
 */
val LocalLudoColors = staticCompositionLocalOf { LightLudoColors }

// Studio — ivory surfaces with ink text and blue for the primary controls.
private val LightColorScheme = lightColorScheme(
    primary = LudoBlue,
    onPrimary = Color.White,
    primaryContainer = LudoBlueSoft,
    onPrimaryContainer = Color(0xFF0A325C),
    secondary = LudoGreen,
    onSecondary = Color.White,
    secondaryContainer = LudoGreenSoft,
    onSecondaryContainer = Color(0xFF0A3B1F),
    tertiary = LudoRed,
    onTertiary = Color.White,
    tertiaryContainer = LudoRedSoft,
    onTertiaryContainer = Color(0xFF5A1110),
    background = StudioIvory,
    onBackground = StudioInk,
    surface = StudioPaper,
    onSurface = StudioInk,
    surfaceContainerHigh = StudioSandHigh,
    surfaceContainerLow = StudioSand,
    onSurfaceVariant = StudioSlate,
    surfaceVariant = StudioSand,
    outline = StudioOutline,
    outlineVariant = Color(0xFFE7DFD2),
)

// Dark scheme built on the obsidian surface tones.
private val DarkColorScheme = darkColorScheme(
    primary = Color(0xFF5BB0FF),
    onPrimary = Color(0xFF052749),
    primaryContainer = LudoBlueDarkContainer,
    onPrimaryContainer = Color(0xFFCDE8FF),
    secondary = Color(0xFF4CD480),
    onSecondary = Color(0xFF063219),
    secondaryContainer = LudoGreenDarkContainer,
    onSecondaryContainer = Color(0xFFC4F5D6),
    tertiary = Color(0xFFFF7A75),
    onTertiary = Color(0xFF490D0B),
    tertiaryContainer = LudoRedDarkContainer,
    onTertiaryContainer = Color(0xFFFFDAD7),
    background = ObsidianNight,
    onBackground = ObsidianInk,
    surface = ObsidianSurface,
    onSurface = ObsidianInk,
    surfaceContainerHigh = ObsidianContainerHigh,
    surfaceContainerLow = ObsidianSurface,
    onSurfaceVariant = ObsidianSlate,
    surfaceVariant = ObsidianContainer,
    outline = ObsidianOutline,
    outlineVariant = Color(0xFF283349),
)

/**
 * Corner radii grow with size (12, 18, 24, 30 dp). They are shared by both modes, so only colors
 * change when the theme flips.
 */
private val AppShapes = Shapes(
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(18.dp),
    large = RoundedCornerShape(24.dp),
    extraLarge = RoundedCornerShape(30.dp),
)

/**
 * App theme. [LocalLudoColors] exposes both the player tokens and a suite of
 * board-surface tones that flip with [darkTheme].
 */
@Composable
fun LudoTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // darkTheme defaults to the system setting read during composition, and callers can pass true
    // or false to force a mode. Using one flag for both choices keeps the Material scheme and the
    // game colors from ever mixing light and dark values.
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme
    // Both game color sets share the player primaries, rims, safe-star, highlight and dice colors.
    // Only the soft containers, board frame, squares, grid and ambient tones differ between modes.
    val ludoColors = if (darkTheme) DarkLudoColors else LightLudoColors

    // The content lambda runs inside both the provider and MaterialTheme. So any composable in it
    // can read MaterialTheme.colorScheme and LocalLudoColors.current and get values for the same
    // mode.
    CompositionLocalProvider(LocalLudoColors provides ludoColors) {
        // The content is passed straight through. MaterialTheme adds the chosen scheme plus
        // appTypography and AppShapes, which stay the same in both modes.
        MaterialTheme(
            colorScheme = colorScheme,
            typography = appTypography,
            shapes = AppShapes,
            content = content,
        )
    }
}
