/*
 * Bundles the whole game palette into one value: four player palettes plus board, safe-tile,
 * highlight, dice and ambient gradient colors.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color
import com.example.game.PlayerColor

data class LudoColors(
    val red: PlayerPalette,
    val green: PlayerPalette,
    val yellow: PlayerPalette,
    val blue: PlayerPalette,
    val boardFrame: Color,
    val boardSquare: Color,
    val boardGrid: Color,
    val safeTileFill: Color,
    val safeStarTint: Color,
    val highlightGold: Color,
    val diceSurface: Color,
    val dicePip: Color,
    val ambientTop: Color,
    val ambientBottom: Color,
) {
    /**
     * The when covers every PlayerColor without an else branch, so a new enum constant fails to
     * compile until it is mapped here.
     */
    fun forPlayer(color: PlayerColor): PlayerPalette {
        return when (color) {
            PlayerColor.RED -> red
            PlayerColor.GREEN -> green
            PlayerColor.YELLOW -> yellow
            PlayerColor.BLUE -> blue
        }
    }
}
