/*
 * Renders a running match: a top row with the back button and the haptics and theme toggles, the
 * status banner, each active player's progress, the board, the dice and the winner dialog. Like
 * the lobby it keeps no state of its own: everything it shows comes from the passed LudoUiState
 * and isDarkMode, and every tap is forwarded to a caller-supplied callback.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.VolumeOff
import androidx.compose.material.icons.automirrored.outlined.VolumeUp
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.LightMode
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.game.BannerMessage
import com.example.game.LudoUiState
import com.example.game.PlayerColor
import com.example.game.TurnPhase
import com.example.ui.components.BrandFooter
import com.example.ui.components.LudoBoard
import com.example.ui.components.LudoDice
import com.example.ui.theme.LocalLudoColors

/**
 * Every visible value is read from state or isDarkMode on each recomposition, so a change only
 * shows up once the caller passes a new LudoUiState. The back arrow and both back-to-lobby buttons
 * call onResign. Dismissing either dialog calls onDismissToLobby, and so does the continue button
 * in the mid-match dialog.
 */
@Composable
fun LudoGameScreen(
    state: LudoUiState,
    isDarkMode: Boolean,
    onRollDice: () -> Unit,
    onTokenClick: (PlayerColor, Int) -> Unit,
    onResign: () -> Unit,
    onPlayAgain: () -> Unit,
    onDismissToLobby: () -> Unit,
    onToggleHaptics: () -> Unit,
    onToggleTheme: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Read once so that the choice between dice and end-of-match buttons and the choice between
    // the two dialog forms both come from the same phase.
    val matchComplete = state.turnPhase == TurnPhase.MATCH_COMPLETE
    // With safeDrawing as the content insets, innerPadding keeps the column clear of the system
    // bars and cutouts.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets.safeDrawing
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // SpaceBetween pins the back button to the start edge and the two toggles to the end
            // edge, however wide the screen is.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Leaving mid-match goes through the same onResign callback as the back-to-lobby
                // buttons shown after the match, so the caller handles both exits in one place.
                IconButton(onClick = onResign, modifier = Modifier.testTag("game_back_button")) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                        contentDescription = stringResource(id = R.string.cd_back_to_lobby)
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    FilledTonalIconButton(
                        onClick = onToggleHaptics,
                        modifier = Modifier.testTag("game_toggle_haptics")
                    ) {
                        // The speaker icon mirrors state.hapticsEnabled, so it changes only after
                        // the caller's toggle has updated the state.
                        Icon(
                            imageVector = if (state.hapticsEnabled) {
                                Icons.AutoMirrored.Outlined.VolumeUp
                            } else {
                                Icons.AutoMirrored.Outlined.VolumeOff
                            },
                            contentDescription = stringResource(id = R.string.cd_toggle_haptics),
                            modifier = Modifier.size(20.dp)
                        )
                    }
                    FilledTonalIconButton(
                        onClick = onToggleTheme,
                        modifier = Modifier.testTag("game_toggle_theme")
                    ) {
                        // The icon shows the theme a tap would switch to: a sun while dark mode is
                        // on and a moon while it is off.
                        Icon(
                            imageVector = if (isDarkMode) Icons.Outlined.LightMode else Icons.Outlined.DarkMode,
                            contentDescription = stringResource(id = R.string.cd_toggle_theme),
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }
            }

            // Only the message case and its payload live in state; the localized wording is chosen
            // here through bannerText.
            Text(
                text = bannerText(state.banner),
                modifier = Modifier.testTag("game_banner"),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onBackground
            )

            // Shows one column per active player, in the order of activePlayers.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                state.activePlayers.forEach { color ->
                    val finished = state.tokens.count { it.color == color && it.isFinished }
                    // indexOf gives -1 for a player who has not finished, so rank is 0 and the
                    // rank line is hidden. For example, with finishedOrder [YELLOW, RED], Red gets
                    // rank 2.
                    val rank = state.finishedOrder.indexOf(color) + 1
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = playerColorName(color),
                            style = MaterialTheme.typography.labelLarge,
                            color = LocalLudoColors.current.forPlayer(color).main
                        )
                        // The total shown is always the constant 4, whatever number of tokens the
                        // player has in state.tokens.
                        Text(
                            text = stringResource(R.string.home_count_format, finished, 4),
                            style = MaterialTheme.typography.bodySmall
                        )
                        if (rank > 0) {
                            Text(
                                text = stringResource(R.string.rank_format, rank),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }

            // The board is told a human is choosing only during SELECTING_TOKEN on a non-bot turn,
            // so a bot's selection phase does not mark the board as waiting for human taps.
            LudoBoard(
                tokens = state.tokens,
                currentTurn = state.currentTurn,
                movableTokenIds = state.movableTokenIds,
                isHumanSelecting = state.turnPhase == TurnPhase.SELECTING_TOKEN && !state.isCurrentPlayerBot,
                onTokenTapped = onTokenClick,
                modifier = Modifier.widthIn(max = 520.dp)
            )

            // The end-of-match buttons appear only once the winner dialog is closed. While the
            // dialog is open over a finished match, the dice are still drawn beneath it. Because
            // the row and the dialog are never shown together, the tag back_lobby_button is used
            // by only one node at a time.
            if (matchComplete && !state.showWinnerModal) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button(onClick = onPlayAgain, modifier = Modifier.testTag("new_match_button")) {
                        Text(stringResource(R.string.action_new_match))
                    }
                    OutlinedButton(onClick = onResign, modifier = Modifier.testTag("back_lobby_button")) {
                        Text(stringResource(R.string.action_back_lobby))
                    }
                }
            } else {
                // The dice take the current player's colour, and whether they accept a roll comes
                // entirely from canHumanRollDice.
                LudoDice(
                    value = state.diceValue,
                    isRolling = state.isDiceRolling,
                    canRoll = state.canHumanRollDice,
                    accentColor = LocalLudoColors.current.forPlayer(state.currentTurn).main,
                    onRollClick = onRollDice
                )
                Text(
                    text = stringResource(R.string.action_roll_dice),
                    style = MaterialTheme.typography.labelLarge
                )
            }

            BrandFooter(compact = true)
        }
    }

    // The dialogs sit outside the Scaffold, so they draw above the scrolling column in their own
    // window. The same flag selects one of two forms: the full ranking when the match is complete,
    // otherwise a notice that one player has just finished while the rest play on.
    if (state.showWinnerModal) {
        if (matchComplete) {
            AlertDialog(
                onDismissRequest = onDismissToLobby,
                title = { Text(stringResource(R.string.match_over_title)) },
                text = {
                    Column {
                        // Ranks are 1-based positions in finishedOrder, so the first player to
                        // finish is listed as rank 1.
                        state.finishedOrder.forEachIndexed { index, color ->
                            Text("${stringResource(R.string.rank_format, index + 1)} ${playerColorName(color)}")
                        }
                    }
                },
                confirmButton = {
                    Button(onClick = onPlayAgain, modifier = Modifier.testTag("play_again_button")) {
                        Text(stringResource(R.string.action_play_again))
                    }
                },
                dismissButton = {
                    TextButton(onClick = onResign, modifier = Modifier.testTag("back_lobby_button")) {
                        Text(stringResource(R.string.action_back_lobby))
                    }
                }
            )
        } else {
            // The title names latestWinner, or the player whose turn it is when latestWinner is
            // null.
            AlertDialog(
                onDismissRequest = onDismissToLobby,
                title = {
                    Text(stringResource(R.string.winner_dialog_title, playerColorName(state.latestWinner ?: state.currentTurn)))
                },
                text = { Text(stringResource(R.string.winner_dialog_subtitle)) },
                confirmButton = {
                    Button(onClick = onDismissToLobby, modifier = Modifier.testTag("continue_match_button")) {
                        Text(stringResource(R.string.action_continue_match))
                    }
                }
            )
        }
    }
}

/**
 * Turns each BannerMessage case into its status string with the player's colour name and the dice
 * value, rank or victim that the case carries.
 */
@Composable
private fun bannerText(banner: BannerMessage): String {
    // The when has no else branch, so it compiles only while it covers every BannerMessage
    // subtype; any new subtype needs a branch here. Cases that carry dice or rank values pass them
    // as extra format arguments after the colour name.
    return when (banner) {
        is BannerMessage.TapToRoll -> stringResource(R.string.status_tap_to_roll, playerColorName(banner.color))
        is BannerMessage.BotThinking -> stringResource(R.string.status_bot_turn, playerColorName(banner.color))
        is BannerMessage.Rolling -> stringResource(R.string.status_rolling, playerColorName(banner.color))
        is BannerMessage.BonusSix -> stringResource(R.string.status_bonus_six, playerColorName(banner.color))
        is BannerMessage.ThreeSixesForfeit -> stringResource(R.string.status_three_sixes, playerColorName(banner.color))
        is BannerMessage.Captured -> stringResource(
            R.string.status_captured,
            playerColorName(banner.attacker),
            playerColorName(banner.victim)
        )
        is BannerMessage.NoMoves -> stringResource(R.string.status_no_moves, playerColorName(banner.color), banner.dice)
        is BannerMessage.ReachedHome -> stringResource(R.string.status_reached_home, playerColorName(banner.color))
        is BannerMessage.PlayerFinished -> stringResource(
            R.string.status_player_finished,
            playerColorName(banner.color),
            banner.rank
        )
        is BannerMessage.ChooseToken -> stringResource(R.string.status_choose_token, playerColorName(banner.color), banner.dice)
    }
}
