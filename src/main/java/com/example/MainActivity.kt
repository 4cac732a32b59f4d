/*
 * Runs the whole Ludo app in one Compose activity: it builds a sound player and a view model
 * backed by the preferences repository, then draws the lobby or the game screen from the view
 * model's UI state. The route and the dark-mode flag both come from that state, and the theme
 * falls back to the system setting when no override is stored. A separate coroutine turns each
 * event from the view model's haptic flow into a sound and a haptic pulse. The sound player is
 * created in onCreate and released in onDestroy only if it was assigned.
 */
package com.example

import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.UserPreferencesRepository
import com.example.game.LudoHapticEvent
import com.example.game.LudoScreenRoute
import com.example.game.LudoSoundPlayer
import com.example.game.LudoViewModel
import com.example.ui.LudoGameScreen
import com.example.ui.LudoLobbyScreen
import com.example.ui.theme.LudoTheme

class MainActivity : ComponentActivity() {

    /**
     * This is lateinit because it needs applicationContext, which is set only once onCreate runs.
     */
    lateinit var soundPlayer: LudoSoundPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        
        // Bind hardware volume buttons to audio media stream
        volumeControlStream = AudioManager.STREAM_MUSIC

        // Initialize sound player
        soundPlayer = LudoSoundPlayer(applicationContext)

        // Initialize preferences repository
        val repository = UserPreferencesRepository(applicationContext)
        // viewModel() calls this factory only when no instance exists yet, so recomposition and
        // configuration changes reuse the same view model and repository.
        val viewModelFactory = LudoViewModel.Factory(repository)

        setContent {
            val viewModel: LudoViewModel = viewModel(factory = viewModelFactory)
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()

            // System dark mode status baseline
            val systemInDark = isSystemInDarkTheme()
            val themeOverride = uiState.darkThemeOverride
            // A null override follows the system. For example, an override of false on a dark
            // system gives light mode.
            val actualDarkMode = themeOverride ?: systemInDark

            // Haptic feedback controller
            val hapticManager = LocalHapticFeedback.current

            // Synchronize system status/navigation bar icon colors dynamically when theme toggles
            LaunchedEffect(actualDarkMode) {
                // Keyed on the effective mode, this reruns only when the theme flips. Bars stay
                // transparent, and the dark style gives light icons while the light style gives
                // dark icons.
                enableEdgeToEdge(
                    statusBarStyle = if (actualDarkMode) SystemBarStyle.dark(Color.TRANSPARENT) else SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
                    navigationBarStyle = if (actualDarkMode) SystemBarStyle.dark(Color.TRANSPARENT) else SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
                )
            }

            // Collect SharedFlow Interactive Events (Sound & Haptic cues)
            LaunchedEffect(viewModel) {
                // Keyed on the view model, collection starts once and is not restarted on
                // recomposition. For each event the sound plays first, then the haptic pulse.
                viewModel.hapticEvents.collect { event ->
                    // Play the event's sound
                    soundPlayer.play(event)

                    // Map the event to a haptic feedback type
                    val hapticPattern = when (event) {
                        // Capture, home and victory get the stronger LongPress, and the lighter
                        // cues get TextHandleMove. The when covers every LudoHapticEvent value, so
                        // a new value will not compile until it is mapped here.
                        LudoHapticEvent.TOKEN_HOP -> HapticFeedbackType.TextHandleMove
                        LudoHapticEvent.CAPTURE_OR_HOME -> HapticFeedbackType.LongPress
                        LudoHapticEvent.DICE_ROLL -> HapticFeedbackType.TextHandleMove
                        LudoHapticEvent.VICTORY -> HapticFeedbackType.LongPress
                        LudoHapticEvent.SOUND_ON_CHIME -> HapticFeedbackType.TextHandleMove
                    }
                    hapticManager.performHapticFeedback(hapticPattern)
                }
            }

            // The content uses activeScreen rather than uiState.screen, so during the 240 ms fade
            // the outgoing screen keeps drawing its own route.
            LudoTheme(darkTheme = actualDarkMode) {
                // Multi-screen crossfading
                Crossfade(
                    targetState = uiState.screen,
                    label = "ludo_screen_route",
                    animationSpec = tween(durationMillis = 240)
                ) { activeScreen ->
                    when (activeScreen) {
                        LudoScreenRoute.LOBBY -> {
                            // onToggleTheme passes the effective mode, which is defined even while
                            // the stored override is null.
                            LudoLobbyScreen(
                                state = uiState,
                                isDarkTheme = actualDarkMode,
                                onSelectPreset = { viewModel.onSelectPreset(it) },
                                onCycleSeat = { viewModel.onCycleSeat(it) },
                                onStartMatch = { viewModel.onStartMatch() },
                                onToggleHaptics = { viewModel.onToggleHaptics() },
                                onToggleTheme = { viewModel.onToggleTheme(actualDarkMode) }
                            )
                        }
                        // BackHandler is composed only on this route, so back in the lobby keeps
                        // the activity's default behaviour. In the game, back does the same as
                        // resigning.
                        LudoScreenRoute.GAME -> {
                            // Android hardware back gesture trap inside arena: intercept to return to lobby menu
                            BackHandler {
                                viewModel.onReturnToLobby()
                            }
                            LudoGameScreen(
                                state = uiState,
                                isDarkMode = actualDarkMode,
                                onRollDice = { viewModel.onRollDiceClicked() },
                                onTokenClick = { color, index -> viewModel.onTokenTapped(color, index) },
                                onResign = { viewModel.onReturnToLobby() },
                                onPlayAgain = { viewModel.onStartMatch() },
                                onDismissToLobby = { viewModel.onDismissWinnerAndContinue() },
                                onToggleHaptics = { viewModel.onToggleHaptics() },
                                onToggleTheme = { viewModel.onToggleTheme(actualDarkMode) }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // If onCreate ended before the player was assigned, reading it would throw, so release
        // runs only after the check.
        if (::soundPlayer.isInitialized) {
            soundPlayer.release()
        }
        super.onDestroy()
    }
}
