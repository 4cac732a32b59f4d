/*
 * A single Robolectric test checks that launching MainActivity opens the lobby, with its title,
 * the one-versus-bot preset, Red's seat card and the start button.
 */
package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LobbyStartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startingTheAppShowsTheLobby() {
        rule.onNodeWithText("Ludo").assertIsDisplayed()
        rule.onNodeWithTag("preset_1v1_bot").assertIsDisplayed()
        rule.onNodeWithTag("seat_card_red").assertExists()
        rule.onNodeWithTag("start_match_button").assertExists()
    }
}
