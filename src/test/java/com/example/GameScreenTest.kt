/*
 * Robolectric UI tests start the real MainActivity, tap from the lobby into a match, and then
 * check what the game screen shows. Each test reads the activity's LudoViewModel state directly,
 * so it can branch on the random dice outcome and assert on phase, turn and token progress. Time
 * moves forward only when the test advances the paused main looper, so delays in the view model
 * run on the test's schedule.
 */
package com.example

import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import com.example.game.LudoScreenRoute
import com.example.game.LudoViewModel
import com.example.game.PlayerColor
import com.example.game.TurnPhase
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A fixed phone-sized screen gives the board a known size, which tapToken relies on when it turns
 * board cells into touch offsets.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GameScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * ViewModelProvider returns the activity's existing view model, and the getter reads the state
     * afresh at every use.
     */
    private val state get() = ViewModelProvider(rule.activity)[LudoViewModel::class.java].uiState.value

    /** Lets the view model's delays run for the given app time, then draws the screen. */
    private fun runFor(millis: Long) {
        // idleFor moves the looper clock forward and runs every task that falls due; waitForIdle
        // then lets Compose recompose from the new state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        rule.waitForIdle()
    }

    private fun startOneVsBot() {
        rule.tapTag("preset_1v1_bot")
        rule.tapTag("start_match_button")
        rule.waitForIdle()
    }

    @Test
    fun startingAMatchShowsTheBoardAndTheDice() {
        startOneVsBot()
        rule.onNodeWithTag("ludo_board").assertIsDisplayed()
        rule.onNodeWithTag("ludo_dice_button").assertIsDisplayed()
        // A fresh match starts on Red, waiting for a roll.
        rule.onNodeWithText("Red, tap the dice to roll").assertIsDisplayed()
    }

    @Test
    fun aHumanRollEndsInOneOfItsOutcomes() {
        startOneVsBot()
        rule.tapTag("ludo_dice_button")
        runFor(500)
        // The roll is random, so the test takes one snapshot after 500 ms and checks whichever
        // outcome it reached.
        val rolled = state
        if (rolled.turnPhase == TurnPhase.SELECTING_TOKEN) {
            rule.onNodeWithText("Red rolled ${rolled.diceValue}: choose a token").assertIsDisplayed()
            // Taps the first token the state lists as movable, found by colour and id.
            val token = rolled.tokens.first { it.color == PlayerColor.RED && it.id == rolled.movableTokenIds.first() }
            rule.tapToken(token)
            runFor(1500)
            // Once the move has had time to run, the token's progress must differ from its value
            // before the tap.
            assertNotEquals(token.progress, state.tokens.first { it.color == PlayerColor.RED && it.id == token.id }.progress)
        } else {
            rule.onNodeWithText("Red rolled ${rolled.diceValue}: no moves").assertIsDisplayed()
            runFor(800)
            // After a roll with no moves, the turn passes to Yellow.
            assertEquals(PlayerColor.YELLOW, state.currentTurn)
        }
    }

    @Test
    fun aMatchBetweenTwoBotsRunsToTheEndAndOffersPlayAgainAndTheLobby() {
        rule.tapTag("preset_1v1_bot")
        // One tap cycles Red's seat; LobbySeatRulesTest shows that a cycle moves a human seat to a
        // bot.
        rule.tapTag("seat_card_red")
        repeat(2) { round ->
            rule.tapTag("start_match_button")
            // Advances at most 3600 one-second steps, one hour of app time, and stops advancing
            // once the phase reads MATCH_COMPLETE.
            repeat(3600) { if (state.turnPhase != TurnPhase.MATCH_COMPLETE) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
            rule.waitForIdle()
            assertEquals(TurnPhase.MATCH_COMPLETE, state.turnPhase)
            rule.onNodeWithText("Match over").assertIsDisplayed()
            // The first round leaves through the dialog's back button. The second round, started
            // again from the lobby, uses play again.
            if (round == 0) {
                rule.tapTag("back_lobby_button")
                rule.waitForIdle()
                assertEquals(LudoScreenRoute.LOBBY, state.screen)
            } else {
                rule.tapTag("play_again_button")
                rule.waitForIdle()
                assertEquals(LudoScreenRoute.GAME, state.screen)
                // Play again must clear the ranking and put every token back in its yard.
                assertTrue(state.finishedOrder.isEmpty() && state.tokens.all { it.isInYard })
                rule.onNodeWithText("Match over").assertDoesNotExist()
            }
        }
    }

    @Test
    fun backOnTheGameScreenReturnsToTheLobby() {
        startOneVsBot()
        rule.tapTag("game_back_button")
        rule.waitForIdle()
        rule.onNodeWithTag("start_match_button").assertExists()
        rule.onNodeWithTag("ludo_board").assertDoesNotExist()
    }
}
