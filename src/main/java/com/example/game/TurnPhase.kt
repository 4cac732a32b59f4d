/*
 * Stages of a turn, from rolling to moving a token, plus match end.
 */
package com.example.game

enum class TurnPhase {
    WAITING_FOR_ROLL,
    ROLLING_DICE,
    SELECTING_TOKEN,
    ANIMATING_MOVE,
    MATCH_COMPLETE
}
