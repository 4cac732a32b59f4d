/*
 * Implements the game rules and the bot as functions over token lists, keeping no state between
 * calls. Tokens start in the yard with progress -1. canMove checks each token against a die value.
 * A chosen move is either expanded into per-step progresses or settled by resolveLanding, which
 * returns a new list with the mover updated and any captured opponents reset to the yard.
 * getLegalMoveTokenIds, getAutoSelectableTokenId and chooseBotTokenId all start from the same
 * canMove filter, so changing canMove changes what both players and bots may pick.
 */
package com.example.game

import kotlin.random.Random

object LudoEngine {

    /**
     * Seats are visited in PlayerColor.CLOCKWISE order. Any seat not marked OFF gets four tokens
     * with ids 0 to 3, all at progress -1, and this includes a colour missing from the map.
     */
    fun createInitialTokens(seats: Map<PlayerColor, SeatType>): List<Token> {
        val tokens = mutableListOf<Token>()
        PlayerColor.CLOCKWISE.forEach { color ->
            if (seats[color] != SeatType.OFF) {
                repeat(4) { index ->
                    tokens += Token(color = color, id = index, progress = -1)
                }
            }
        }
        return tokens
    }

    fun getLegalMoveTokenIds(
        tokens: List<Token>,
        color: PlayerColor,
        diceValue: Int
    ): List<Int> {
        // Values outside 1..6 yield no moves rather than reaching canMove.
        if (diceValue !in 1..6) return emptyList()
        return tokens
            .filter { it.color == color && canMove(it, diceValue) }
            .map { it.id }
    }

    fun canMove(token: Token, diceValue: Int): Boolean {
        // Leaving the yard needs a 6 and uses the whole roll; the token enters at progress 0.
        if (token.isInYard) {
            return diceValue == 6
        }

        if (token.isFinished) {
            return false
        }

        // Exact-finish rule: from progress 53 a 3 reaches FINISH_PROGRESS and is legal, while a 4
        // would give 57 and is rejected.
        return token.progress + diceValue <= LudoBoardGeometry.FINISH_PROGRESS
    }

    /**
     * Returns each intermediate progress of a move in order, or an empty list when the move is
     * illegal.
     */
    fun calculateStepProgresses(token: Token, diceValue: Int): List<Int> {
        if (!canMove(token, diceValue)) {
            return emptyList()
        }

        // A yard exit is a single step to progress 0; otherwise there is one entry per pip, so
        // progress 10 with a 4 gives 11, 12, 13, 14.
        return if (token.isInYard) {
            listOf(0)
        } else {
            ((token.progress + 1)..(token.progress + diceValue)).toList()
        }
    }

    /**
     * Returns a token id only when the player has no real choice: exactly one legal token, or
     * several that all sit at the same progress. Returns null when nothing can move or the choice
     * matters.
     */
    fun getAutoSelectableTokenId(
        tokens: List<Token>,
        color: PlayerColor,
        diceValue: Int
    ): Int? {
        val legalTokens = tokens.filter { it.color == color && canMove(it, diceValue) }
        if (legalTokens.isEmpty()) {
            return null
        }

        if (legalTokens.size == 1) {
            return legalTokens.first().id
        }

        // All legal tokens share one position, so the choice makes no difference.
        val distinctProgresses = legalTokens.map { it.progress }.toSet()
        // Example: with a 6 and two tokens in the yard, both have progress -1, so the first is
        // chosen.
        return if (distinctProgresses.size == 1) {
            legalTokens.first().id
        } else {
            null
        }
    }

    /**
     * Applies a finished move and returns the new token list, the colours captured and whether the
     * mover finished; the input list is not modified.
     */
    fun resolveLanding(
        tokens: List<Token>,
        movedColor: PlayerColor,
        movedTokenId: Int,
        finalProgress: Int
    ): LandingResolution {
        // The mover is rebuilt from colour, id and final progress, and it replaces the matching
        // entry in the list.
        val updatedMovedToken = Token(
            color = movedColor,
            id = movedTokenId,
            progress = finalProgress
        )

        // True only for exactly FINISH_PROGRESS.
        val reachedHome = finalProgress == LudoBoardGeometry.FINISH_PROGRESS
        val landingTrackIndex = updatedMovedToken.globalTrackIndex
        // A null track index means the mover is off the main track, so nothing can be captured
        // there.
        val isSafeTile = landingTrackIndex != null &&
            landingTrackIndex in LudoBoardGeometry.SAFE_TRACK_INDICES

        // Opponent tokens on the landing square are sent back to their yard unless the square is safe.
        val capturedColors = mutableListOf<PlayerColor>()
        val updatedTokens = tokens.map { token ->
            when {
                token.color == movedColor && token.id == movedTokenId -> updatedMovedToken
                // Own tokens are never captured, so a player may stack several tokens on one
                // square.
                landingTrackIndex == null || isSafeTile || token.color == movedColor -> token
                // Every opponent token on the landing square is reset, and capturedColors gets one
                // entry per token, so a colour can appear twice.
                token.globalTrackIndex == landingTrackIndex -> {
                    capturedColors += token.color
                    token.copy(progress = -1)
                }
                else -> token
            }
        }

        return LandingResolution(
            updatedTokens = updatedTokens,
            capturedColors = capturedColors,
            reachedHome = reachedHome
        )
    }

    fun hasPlayerFinishedAllTokens(tokens: List<Token>, color: PlayerColor): Boolean {
        val playerTokens = tokens.filter { it.color == color }
        // The empty check makes a colour with no tokens, such as an OFF seat, count as not
        // finished.
        return playerTokens.isNotEmpty() && playerTokens.all { it.isFinished }
    }

    /**
     * Picks the bot's token by scoring each legal move and keeping the highest; returns null when
     * no move is legal and skips scoring when only one is.
     */
    fun chooseBotTokenId(
        tokens: List<Token>,
        botColor: PlayerColor,
        diceValue: Int,
        random: Random = Random.Default
    ): Int? {
        val legalTokens = tokens.filter { it.color == botColor && canMove(it, diceValue) }
        if (legalTokens.isEmpty()) {
            return null
        }

        if (legalTokens.size == 1) {
            return legalTokens.first().id
        }

        // Only opponents on the main track are counted as threats.
        val opponentTrackIndices = tokens
            .filter { it.color != botColor && it.isOnMainTrack }
            .mapNotNull { it.globalTrackIndex }

        // Starting below every possible score ensures the first scored token is taken; later
        // tokens replace it only when strictly higher.
        var bestTokenId = legalTokens.first().id
        var bestScore = Float.NEGATIVE_INFINITY

        // Heuristic score per move: finishing, capturing, leaving the yard, reaching safety and
        // escaping threats are rewarded; a small random term breaks ties.
        legalTokens.forEach { token ->
            val nextProgress = if (token.isInYard) 0 else token.progress + diceValue
            // Copy at the target progress, used only to read where the move would land.
            val previewToken = token.copy(progress = nextProgress)
            val landingTrackIndex = previewToken.globalTrackIndex
            var score = 0f

            if (nextProgress == LudoBoardGeometry.FINISH_PROGRESS) {
                score += 130f
            }

            if (landingTrackIndex != null && landingTrackIndex !in LudoBoardGeometry.SAFE_TRACK_INDICES) {
                val captures = tokens.count { candidate ->
                    candidate.color != botColor && candidate.globalTrackIndex == landingTrackIndex
                }
                if (captures > 0) {
                    // One capture adds 110 and two add 130.
                    score += 110f + (captures - 1) * 20f
                }
            }

            if (token.isInYard) {
                score += 68f
            }

            // Rewards moving from the track into the home stretch.
            if (token.isOnMainTrack && previewToken.isOnHomeStretch) {
                score += 48f
            }

            if (landingTrackIndex != null && landingTrackIndex in LudoBoardGeometry.SAFE_TRACK_INDICES) {
                score += 42f
            }

            val currentTrackIndex = token.globalTrackIndex
            // Moving a token that now sits one to six squares ahead of an opponent is rewarded as
            // an escape.
            if (currentTrackIndex != null && isTrackSquareThreatened(opponentTrackIndices, currentTrackIndex)) {
                score += 36f
            }

            // Landing within reach of an opponent is penalised.
            if (landingTrackIndex != null && isTrackSquareThreatened(opponentTrackIndices, landingTrackIndex)) {
                score -= 28f
            }

            // Small penalty for leaving a safe square.
            if (currentTrackIndex != null && currentTrackIndex in LudoBoardGeometry.SAFE_TRACK_INDICES) {
                score -= 12f
            }

            // Favours moves that end further along; for example, a move to progress 40 adds 22.
            score += nextProgress * 0.55f
            // The random term lies in [0, 3), so it only decides between moves scoring within 3 of
            // each other.
            score += random.nextFloat() * 3f

            if (score > bestScore) {
                bestScore = score
                bestTokenId = token.id
            }
        }

        return bestTokenId
    }

    // A square is threatened when an opponent stands one to six squares behind it on the track.
    private fun isTrackSquareThreatened(
        opponentTrackIndices: List<Int>,
        trackIndex: Int
    ): Boolean {
        // Safe squares are never threatened, which also removes both the escape bonus and the
        // landing penalty for them in chooseBotTokenId.
        if (trackIndex in LudoBoardGeometry.SAFE_TRACK_INDICES) {
            return false
        }
        return opponentTrackIndices.any { opponentIndex ->
            val forwardDistance = (trackIndex - opponentIndex + LudoBoardGeometry.TRACK_LENGTH) % LudoBoardGeometry.TRACK_LENGTH
            forwardDistance in 1..6
        }
    }
}
