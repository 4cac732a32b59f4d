/*
 * Match setups the lobby can preselect; ONE_VS_THREE_BOTS is the default.
 */
package com.example.game

enum class MatchPreset {
    ONE_VS_BOT,
    ONE_VS_THREE_BOTS,
    TWO_PLAYERS,
    THREE_PLAYERS,
    FOUR_PLAYERS
}
