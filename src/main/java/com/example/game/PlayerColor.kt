/*
 * Colors in clockwise order; startOffset spaces entry squares 13 apart.
 */
package com.example.game

enum class PlayerColor(val startOffset: Int) {
    RED(0),
    GREEN(13),
    YELLOW(26),
    BLUE(39);

    companion object {
        val CLOCKWISE = listOf(RED, GREEN, YELLOW, BLUE)
    }
}
