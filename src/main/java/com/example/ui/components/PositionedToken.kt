/*
 * Ties a game token to its drawing position, scale and whether it is selectable.
 */
package com.example.ui.components

import com.example.game.Token

internal data class PositionedToken(
    val token: Token,
    val x: Float,
    val y: Float,
    val scaleFactor: Float,
    val isSelectable: Boolean
)
