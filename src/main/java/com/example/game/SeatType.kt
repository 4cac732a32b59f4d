/*
 * Seat kinds; next() cycles HUMAN, BOT, OFF, then back to HUMAN.
 */
package com.example.game

enum class SeatType {
    HUMAN, BOT, OFF;
    fun next(): SeatType = when (this) {
        HUMAN -> BOT
        BOT -> OFF
        OFF -> HUMAN
    }
}
