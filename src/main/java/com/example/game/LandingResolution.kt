package com.example.game

/**
 * Outcome of a landing: the updated tokens, the colors whose tokens were captured,
 * and whether the moving token reached home.
 */
data class LandingResolution(
    val updatedTokens: List<Token>,
    val capturedColors: List<PlayerColor>,
    val reachedHome: Boolean,
)
