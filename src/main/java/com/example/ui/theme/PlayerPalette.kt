/*
 * Holds one player's colors: main hue, soft container, rim and on-main ink.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

data class PlayerPalette(
    val main: Color,
    val softContainer: Color,
    val rim: Color,
    val onMain: Color
)
