/*
 * One token whose single progress counter encodes yard, main track, home stretch and finished, and
 * maps to the shared board ring.
 */
package com.example.game

data class Token(
    val color: PlayerColor,
    val id: Int,
    val progress: Int = -1 // -1: Yard, 0..50: Main Track, 51..55: Home Stretch, 56: Finished
) {
    val isInYard: Boolean get() = progress == -1
    val isOnMainTrack: Boolean get() = progress in 0..50
    val isOnHomeStretch: Boolean get() = progress in 51..55
    val isFinished: Boolean get() = progress == LudoBoardGeometry.FINISH_PROGRESS

    /**
     * Translates local progress index into the global 52-square track coordinate ring.
     * Returns null if not on the main track (0..50).
     */
    val globalTrackIndex: Int? get() {
        // Example: GREEN at progress 45 gives (13+45)%52 = 6, wrapping past square 51.
        return if (progress in 0..50) {
            (color.startOffset + progress) % LudoBoardGeometry.TRACK_LENGTH
        } else {
            null
        }
    }
}
