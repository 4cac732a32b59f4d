/*
 * Plain JVM tests that call LudoEngine's rule functions directly on hand-built token lists:
 * leaving the yard, finishing on an exact count, captures and safe squares, and the bot's choice
 * of move.
 */
package com.example.game

import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LudoEngineTest {
    /**
     * Green is marked off and gets no tokens, while Yellow and Blue, which are absent from the
     * map, do get tokens.
     */
    private val yard = LudoEngine.createInitialTokens(mapOf(PlayerColor.RED to SeatType.HUMAN, PlayerColor.GREEN to SeatType.OFF))

    @Test
    fun aTokenLeavesTheYardOnlyOnASix() {
        assertEquals(listOf(PlayerColor.RED, PlayerColor.YELLOW, PlayerColor.BLUE), yard.map { it.color }.distinct())
        (1..5).forEach { assertTrue(LudoEngine.getLegalMoveTokenIds(yard, PlayerColor.RED, it).isEmpty()) }
        // Only a six frees a token, and then all four yard tokens are legal. Leaving the yard is a
        // single step to progress 0.
        assertEquals(listOf(0, 1, 2, 3), LudoEngine.getLegalMoveTokenIds(yard, PlayerColor.RED, 6))
        assertEquals(listOf(0), LudoEngine.calculateStepProgresses(yard[0], 6))
        assertEquals(0, LudoEngine.getAutoSelectableTokenId(yard, PlayerColor.RED, 6))
    }

    @Test
    fun aTokenFinishesOnlyByTheExactCount() {
        val token = Token(PlayerColor.RED, 0, progress = 53)
        // From progress 53 a 4 would overshoot, while a 3 steps through 54 and 55 to 56, the
        // finishing progress.
        assertFalse(LudoEngine.canMove(token, 4))
        assertEquals(listOf(54, 55, 56), LudoEngine.calculateStepProgresses(token, 3))
        val landing = LudoEngine.resolveLanding(listOf(token), PlayerColor.RED, 0, 56)
        assertTrue(landing.reachedHome)
        assertTrue(LudoEngine.hasPlayerFinishedAllTokens(landing.updatedTokens, PlayerColor.RED))
        // A finished token cannot move again.
        assertFalse(LudoEngine.canMove(landing.updatedTokens[0], 1))
    }

    @Test
    fun landingCapturesOpponentsExceptOnSafeSquares() {
        // Green's progress 44 is track square 5, its progress 47 is the safe star at square 8.
        val tokens = listOf(Token(PlayerColor.RED, 0, 1), Token(PlayerColor.GREEN, 0, 44), Token(PlayerColor.GREEN, 1, 47))
        // Red moves from 1 to 5 and lands on Green's token on track square 5, which goes back to
        // progress -1. Green's token on the safe square 8 is untouched.
        val capture = LudoEngine.resolveLanding(tokens, PlayerColor.RED, 0, 5)
        assertEquals(listOf(PlayerColor.GREEN), capture.capturedColors)
        assertEquals(listOf(5, -1, 47), capture.updatedTokens.map { it.progress })

        // Landing on safe square 8 captures nothing, so Green keeps both tokens where they are.
        val safe = LudoEngine.resolveLanding(tokens, PlayerColor.RED, 0, 8)
        assertTrue(safe.capturedColors.isEmpty())
        assertEquals(listOf(8, 44, 47), safe.updatedTokens.map { it.progress })
    }

    @Test
    fun theBotPicksTheBestLegalMove() {
        // A seeded Random keeps the bot's choice repeatable.
        val tokens = listOf(Token(PlayerColor.RED, 0, 1), Token(PlayerColor.RED, 1, 20), Token(PlayerColor.RED, 2, 54), Token(PlayerColor.GREEN, 0, 44))
        // Token 0 captures on square 5, token 1 only advances and token 2 would overshoot home.
        assertEquals(0, LudoEngine.chooseBotTokenId(tokens, PlayerColor.RED, 4, Random(1)))
        // With a 2, finishing token 2 beats the plain moves.
        assertEquals(2, LudoEngine.chooseBotTokenId(tokens, PlayerColor.RED, 2, Random(1)))
        // With every token in the yard and a 5, there is no legal move, so the bot returns null.
        assertNull(LudoEngine.chooseBotTokenId(yard, PlayerColor.RED, 5, Random(1)))
    }
}
