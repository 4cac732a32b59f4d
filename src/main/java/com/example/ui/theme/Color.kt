/*
 * Defines the app's fixed color constants as plain top-level values with no logic. They cover
 * light and dark surface and text tones, four player hues with their variants, and colors for the
 * board, safe tiles, highlight and dice. Each Color takes a 32-bit ARGB literal; the leading FF
 * byte makes every value fully opaque.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// ---------------------------------------------------------------------------
// Light surfaces and text
// ---------------------------------------------------------------------------
val StudioIvory = Color(0xFFFAF6EE)
/**
 * StudioPaper has the same literal as BoardSquareLight and DiceSurface, so changing one does not
 * change the others.
 */
val StudioPaper = Color(0xFFFFFFFF)
val StudioSand = Color(0xFFF0E9DC)
val StudioSandHigh = Color(0xFFE6DEC9)
val StudioInk = Color(0xFF1A202E)
val StudioSlate = Color(0xFF5A657A)
val StudioOutline = Color(0xFFD9CFC0)

// ---------------------------------------------------------------------------
// Dark surfaces and text
// ---------------------------------------------------------------------------
val ObsidianNight = Color(0xFF0F141F)
/**
 * The Obsidian set covers the same roles as the Studio set (background, surface, two container
 * levels, ink, slate, outline) for dark mode.
 */
val ObsidianSurface = Color(0xFF182030)
val ObsidianContainer = Color(0xFF212B40)
val ObsidianContainerHigh = Color(0xFF2B3750)
val ObsidianInk = Color(0xFFF4F6FB)
val ObsidianSlate = Color(0xFF9BA7BD)
val ObsidianOutline = Color(0xFF344360)

// ---------------------------------------------------------------------------
// Player tokens: main hue, light container, dark container and rim per color.
// ---------------------------------------------------------------------------
val LudoRed = Color(0xFFE53935)
/**
 * The trailing comments on red name each variant's role, and green, yellow and blue follow the
 * same order.
 */
val LudoRedSoft = Color(0xFFFFE5E4)          // container in light
val LudoRedDarkContainer = Color(0xFF471B1E) // container in dark
val LudoRedRim = Color(0xFFA81D1B)

val LudoGreen = Color(0xFF1FA152)
val LudoGreenSoft = Color(0xFFE1F6E9)
val LudoGreenDarkContainer = Color(0xFF163B25)
val LudoGreenRim = Color(0xFF116D36)

val LudoYellow = Color(0xFFF2B200)
val LudoYellowSoft = Color(0xFFFFF4D1)
val LudoYellowDarkContainer = Color(0xFF443511)
val LudoYellowRim = Color(0xFFB57F00)
/**
 * Yellow alone has a content-ink constant here.
 */
val LudoOnYellow = Color(0xFF2B2000)         // dark ink for content on yellow

val LudoBlue = Color(0xFF1D84E3)
val LudoBlueSoft = Color(0xFFE1F1FD)
val LudoBlueDarkContainer = Color(0xFF14314D)
val LudoBlueRim = Color(0xFF0E569C)

// ---------------------------------------------------------------------------
// Ludo board surface colors
// ---------------------------------------------------------------------------
val BoardSquareLight = Color(0xFFFFFFFF)
/**
 * Board square and grid each come as a separate light-mode and dark-mode constant.
 */
val BoardSquareDarkMode = Color(0xFFF5F1E9)
val BoardGridLight = Color(0xFFD6CEC0)
val BoardGridDarkMode = Color(0xFFC4BCAE)

// Safe tiles
val BoardSafeStarLight = Color(0xFFFFF3CC)
/**
 * Icon tint that goes with the BoardSafeStarLight fill on safe tiles.
 */
val BoardSafeStarIcon = Color(0xFFD9950B)

val HighlightGold = Color(0xFFFFCA28)

// Dice
val DiceSurface = Color(0xFFFFFFFF)
/**
 * Pip ink for drawing on DiceSurface.
 */
val DicePipInk = Color(0xFF1A2232)
