/*
 * Names the moments in play that can trigger haptic feedback.
 */
package com.example.game

enum class LudoHapticEvent {
    DICE_ROLL,
    TOKEN_HOP,
    CAPTURE_OR_HOME,
    VICTORY,
    SOUND_ON_CHIME
}
