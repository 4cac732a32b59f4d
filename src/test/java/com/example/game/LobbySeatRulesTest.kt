/*
 * A Robolectric test drives LudoViewModel's lobby methods without any screen and checks how
 * presets, seat cycling and the start rule interact.
 */
package com.example.game

import androidx.test.core.app.ApplicationProvider
import com.example.data.UserPreferencesRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LobbySeatRulesTest {
    @Test
    fun presetsSetSeatsAndCyclingASeatClearsThePresetAndCanBlockTheStart() {
        // The view model is built directly on a preferences repository over the application
        // context, with no activity.
        val viewModel = LudoViewModel(UserPreferencesRepository(ApplicationProvider.getApplicationContext()))
        viewModel.onSelectPreset(MatchPreset.TWO_PLAYERS)
        var state = viewModel.uiState.value
        assertEquals(MatchPreset.TWO_PLAYERS, state.selectedPreset)
        assertEquals(listOf(PlayerColor.RED, PlayerColor.YELLOW), state.activePlayers)

        // Cycling a seat clears the selected preset and moves Red from human to bot, then to off,
        // then back to human.
        viewModel.onCycleSeat(PlayerColor.RED)
        state = viewModel.uiState.value
        assertNull(state.selectedPreset)
        assertEquals(SeatType.BOT, state.seats[PlayerColor.RED])

        viewModel.onCycleSeat(PlayerColor.RED)
        assertEquals(SeatType.OFF, viewModel.uiState.value.seats[PlayerColor.RED])
        // With Red off the match cannot start, and onStartMatch leaves the screen on the lobby.
        assertFalse(viewModel.uiState.value.canStartMatch)
        viewModel.onStartMatch()
        assertEquals(LudoScreenRoute.LOBBY, viewModel.uiState.value.screen)

        viewModel.onCycleSeat(PlayerColor.RED)
        assertEquals(SeatType.HUMAN, viewModel.uiState.value.seats[PlayerColor.RED])
    }
}
