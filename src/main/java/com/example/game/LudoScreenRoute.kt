/*
 * Names the two screens a navigation route can point to.
 */
package com.example.game

enum class LudoScreenRoute {
    LOBBY,
    GAME
}
