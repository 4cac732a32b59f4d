/*
 * Runs a Ludo match as a state machine held in one StateFlow of LudoUiState, from lobby seat setup
 * through dice rolls, token moves and match completion. Public handlers check the current phase
 * before they act. The private chain of performDiceRoll, executeAnimatedTokenMove,
 * advanceToNextPlayer and scheduleBotTurnIfNeeded hands control from step to step, and every timed
 * step runs in the single turnJob, so starting a new step cancels the one before it. LudoEngine
 * makes the rule decisions, while this class owns ordering, delays and banners. Haptic cues go out
 * on a separate buffered SharedFlow, and the haptics and theme settings are mirrored to and from
 * UserPreferencesRepository.
 */
package com.example.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.UserPreferencesRepository
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class LudoViewModel(
    private val preferencesRepository: UserPreferencesRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(LudoUiState())
    val uiState: StateFlow<LudoUiState> = _uiState.asStateFlow()

    /**
     * tryEmit never suspends, and the buffer of 8 lets it hand off bursts such as one hop per
     * step. If the buffer is full because a collector is slow, tryEmit returns false and that
     * event is lost.
     */
    private val _hapticEvents = MutableSharedFlow<LudoHapticEvent>(extraBufferCapacity = 8)
    val hapticEvents: SharedFlow<LudoHapticEvent> = _hapticEvents.asSharedFlow()

    /**
     * Holds the one running timed sequence, which is a roll animation, a move animation or a bot
     * delay. Every launcher cancels it before assigning a new job. When a sequence calls a
     * launcher from inside itself, it cancels its own job, but each such call is followed directly
     * by return@launch or the end of the block, so no later suspension point is reached.
     */
    private var turnJob: Job? = null

    /**
     * Collects for the whole life of viewModelScope. Every emission overwrites hapticsEnabled and
     * darkThemeOverride, so the instant update made by a toggle is later replaced by whatever
     * value was stored.
     */
    init {
        viewModelScope.launch {
            preferencesRepository.preferencesFlow.collect { preferences ->
                _uiState.update { state ->
                    state.copy(
                        hapticsEnabled = preferences.hapticsEnabled,
                        darkThemeOverride = preferences.darkThemeOverride
                    )
                }
            }
        }
    }

    /**
     * Replaces the whole seats map with a fixed layout for the preset. Colors that are not playing
     * are set to OFF, so each map names all four colors.
     */
    fun onSelectPreset(preset: MatchPreset) {
        val seats = when (preset) {
            MatchPreset.ONE_VS_BOT -> mapOf(
                PlayerColor.RED to SeatType.HUMAN,
                PlayerColor.GREEN to SeatType.OFF,
                PlayerColor.YELLOW to SeatType.BOT,
                PlayerColor.BLUE to SeatType.OFF
            )
            MatchPreset.ONE_VS_THREE_BOTS -> mapOf(
                PlayerColor.RED to SeatType.HUMAN,
                PlayerColor.GREEN to SeatType.BOT,
                PlayerColor.YELLOW to SeatType.BOT,
                PlayerColor.BLUE to SeatType.BOT
            )
            MatchPreset.TWO_PLAYERS -> mapOf(
                PlayerColor.RED to SeatType.HUMAN,
                PlayerColor.GREEN to SeatType.OFF,
                PlayerColor.YELLOW to SeatType.HUMAN,
                PlayerColor.BLUE to SeatType.OFF
            )
            MatchPreset.THREE_PLAYERS -> mapOf(
                PlayerColor.RED to SeatType.HUMAN,
                PlayerColor.GREEN to SeatType.HUMAN,
                PlayerColor.YELLOW to SeatType.HUMAN,
                PlayerColor.BLUE to SeatType.OFF
            )
            MatchPreset.FOUR_PLAYERS -> mapOf(
                PlayerColor.RED to SeatType.HUMAN,
                PlayerColor.GREEN to SeatType.HUMAN,
                PlayerColor.YELLOW to SeatType.HUMAN,
                PlayerColor.BLUE to SeatType.HUMAN
            )
        }
        _uiState.update { state ->
            state.copy(selectedPreset = preset, seats = seats)
        }
    }

    /**
     * A color with no entry counts as OFF before it is cycled. The preset is set to null because
     * the seats no longer match any preset layout.
     */
    fun onCycleSeat(color: PlayerColor) {
        _uiState.update { state ->
            val currentType = state.seats[color] ?: SeatType.OFF
            val next = currentType.next()
            val updated = state.seats.toMutableMap()
            updated[color] = next
            state.copy(selectedPreset = null, seats = updated)
        }
    }

    /**
     * Resets every per-match field so that a second match starts from the same state as the first.
     * diceValue starts at 6 and is overwritten by the first roll before any move reads it.
     */
    fun onStartMatch() {
        val state = _uiState.value
        if (!state.canStartMatch) return

        // Stops any sequence left over from an earlier match, so it cannot write into the new one.
        turnJob?.cancel()

        // The first entry of activePlayers always opens the match.
        val firstPlayer = state.activePlayers.first()

        _uiState.value = state.copy(
            screen = LudoScreenRoute.GAME,
            tokens = LudoEngine.createInitialTokens(state.seats),
            currentTurn = firstPlayer,
            turnPhase = TurnPhase.WAITING_FOR_ROLL,
            diceValue = 6,
            isDiceRolling = false,
            consecutiveSixes = 0,
            movableTokenIds = emptySet(),
            finishedOrder = emptyList(),
            banner = if (state.seats[firstPlayer] == SeatType.BOT) {
                BannerMessage.BotThinking(firstPlayer)
            } else {
                BannerMessage.TapToRoll(firstPlayer)
            },
            showWinnerModal = false,
            latestWinner = null
        )

        // If the opening player is a bot, its roll starts after the default 450 ms.
        scheduleBotTurnIfNeeded()
    }

    /**
     * Cancels the running sequence so that no delayed step changes the state after leaving. Tokens
     * and turn data stay as they are.
     */
    fun onReturnToLobby() {
        turnJob?.cancel()
        _uiState.update { state ->
            state.copy(
                screen = LudoScreenRoute.LOBBY,
                showWinnerModal = false,
                isDiceRolling = false,
                movableTokenIds = emptySet()
            )
        }
    }

    /**
     * When the match is over, this only closes the modal. Otherwise the modal came from a
     * first-place finish, which left the phase at WAITING_FOR_ROLL without moving the turn on, so
     * dismissing it passes the turn to the next player.
     */
    fun onDismissWinnerAndContinue() {
        val state = _uiState.value
        if (state.turnPhase == TurnPhase.MATCH_COMPLETE) {
            _uiState.update { it.copy(showWinnerModal = false) }
            return
        }
        _uiState.update { it.copy(showWinnerModal = false) }
        advanceToNextPlayer()
    }

    fun onRollDiceClicked() {
        val state = _uiState.value
        if (!state.canHumanRollDice) return
        performDiceRoll()
    }

    /**
     * These guards accept a tap only from a human on their own turn who picks one of the
     * highlighted tokens. Taps during rolling or animation are ignored.
     */
    fun onTokenTapped(color: PlayerColor, tokenId: Int) {
        val state = _uiState.value
        if (state.turnPhase != TurnPhase.SELECTING_TOKEN) return
        if (state.isCurrentPlayerBot) return
        if (color != state.currentTurn) return
        if (!state.movableTokenIds.contains(tokenId)) return

        executeAnimatedTokenMove(color, tokenId)
    }

    /**
     * The new value is worked out from the current state before the update. The chime is sent only
     * when haptics are being switched on, and saving the setting runs in its own coroutine.
     */
    fun onToggleHaptics() {
        val newState = !_uiState.value.hapticsEnabled
        _uiState.update { it.copy(hapticsEnabled = newState) }
        if (newState) {
            _hapticEvents.tryEmit(LudoHapticEvent.SOUND_ON_CHIME)
        }
        viewModelScope.launch {
            preferencesRepository.setHapticsEnabled(newState)
        }
    }

    /**
     * The next value comes from the currentlyDark argument passed by the caller, not from the
     * stored darkThemeOverride.
     */
    fun onToggleTheme(currentlyDark: Boolean) {
        val next = !currentlyDark
        _uiState.update { it.copy(darkThemeOverride = next) }
        viewModelScope.launch {
            preferencesRepository.setDarkThemeOverride(next)
        }
    }

    /**
     * Cancels any pending bot delay. rollingColor is captured before the coroutine starts, so
     * every banner and rule check in this roll uses the color that rolled.
     */
    private fun performDiceRoll() {
        turnJob?.cancel()
        val rollingColor = _uiState.value.currentTurn

        emitHaptic(LudoHapticEvent.DICE_ROLL)

        _uiState.update {
            it.copy(
                turnPhase = TurnPhase.ROLLING_DICE,
                isDiceRolling = true,
                movableTokenIds = emptySet(),
                banner = BannerMessage.Rolling(rollingColor)
            )
        }

        turnJob = viewModelScope.launch {
            // Seven ticks of 55 ms give about 385 ms of random faces for display only. The real
            // result is drawn separately afterwards.
            repeat(7) {
                delay(55)
                _uiState.update { it.copy(diceValue = Random.nextInt(1, 7)) }
            }

            val finalRoll = Random.nextInt(1, 7)
            val snapshot = _uiState.value
            // Example: with consecutiveSixes at 2, a roll of 6 gives 3 and the turn is forfeited.
            // A roll of 4 resets the count to 0.
            val newConsecutiveSixes = if (finalRoll == 6) snapshot.consecutiveSixes + 1 else 0

            // On the third six in a row no move is made, the counter is reset, and the turn passes
            // after 900 ms.
            if (newConsecutiveSixes >= 3) {
                _uiState.update {
                    it.copy(
                        diceValue = finalRoll,
                        isDiceRolling = false,
                        consecutiveSixes = 0,
                        movableTokenIds = emptySet(),
                        banner = BannerMessage.ThreeSixesForfeit(rollingColor)
                    )
                }
                delay(900)
                advanceToNextPlayer()
                return@launch
            }

            // Uses the tokens from the snapshot taken after the animation, so the legal moves
            // match what the board shows.
            val legalTokenIds = LudoEngine.getLegalMoveTokenIds(snapshot.tokens, rollingColor, finalRoll)

            // With no legal move the player keeps nothing, the counter is reset, and the turn
            // passes after 750 ms.
            if (legalTokenIds.isEmpty()) {
                _uiState.update {
                    it.copy(
                        diceValue = finalRoll,
                        isDiceRolling = false,
                        consecutiveSixes = 0,
                        movableTokenIds = emptySet(),
                        banner = BannerMessage.NoMoves(rollingColor, finalRoll)
                    )
                }
                delay(750)
                advanceToNextPlayer()
                return@launch
            }

            // A bot shows its legal tokens for 360 ms, then uses the engine's choice. If the
            // engine returns null, the first legal token is used.
            val isBot = snapshot.seats[rollingColor] == SeatType.BOT

            if (isBot) {
                _uiState.update {
                    it.copy(
                        turnPhase = TurnPhase.SELECTING_TOKEN,
                        diceValue = finalRoll,
                        isDiceRolling = false,
                        consecutiveSixes = newConsecutiveSixes,
                        movableTokenIds = legalTokenIds.toSet(),
                        banner = BannerMessage.BotThinking(rollingColor)
                    )
                }
                delay(360)
                val chosen = LudoEngine.chooseBotTokenId(_uiState.value.tokens, rollingColor, finalRoll)
                    ?: legalTokenIds.first()
                executeAnimatedTokenMove(rollingColor, chosen)
                return@launch
            }

            // When the engine picks out one token for a human, that move is shown and then made
            // after 280 ms, with no tap needed.
            val autoToken = LudoEngine.getAutoSelectableTokenId(snapshot.tokens, rollingColor, finalRoll)
            if (autoToken != null) {
                _uiState.update {
                    it.copy(
                        turnPhase = TurnPhase.SELECTING_TOKEN,
                        diceValue = finalRoll,
                        isDiceRolling = false,
                        consecutiveSixes = newConsecutiveSixes,
                        movableTokenIds = setOf(autoToken),
                        banner = BannerMessage.ChooseToken(rollingColor, finalRoll)
                    )
                }
                delay(280)
                executeAnimatedTokenMove(rollingColor, autoToken)
                return@launch
            }

            // Otherwise the sequence ends here, and the turn waits for onTokenTapped.
            // consecutiveSixes is kept so that the next roll can keep counting.
            _uiState.update {
                it.copy(
                    turnPhase = TurnPhase.SELECTING_TOKEN,
                    diceValue = finalRoll,
                    isDiceRolling = false,
                    consecutiveSixes = newConsecutiveSixes,
                    movableTokenIds = legalTokenIds.toSet(),
                    banner = BannerMessage.ChooseToken(rollingColor, finalRoll)
                )
            }
        }
    }

    /**
     * Reads diceValue from the state, so it must only run after a roll has stored finalRoll. It
     * returns without changes if the token is missing or the engine gives no steps.
     */
    private fun executeAnimatedTokenMove(color: PlayerColor, tokenId: Int) {
        turnJob?.cancel()
        val snapshot = _uiState.value
        val token = snapshot.tokens.firstOrNull { it.color == color && it.id == tokenId } ?: return
        val stepProgresses = LudoEngine.calculateStepProgresses(token, snapshot.diceValue)
        if (stepProgresses.isEmpty()) return

        _uiState.update {
            it.copy(
                turnPhase = TurnPhase.ANIMATING_MOVE,
                movableTokenIds = emptySet()
            )
        }

        turnJob = viewModelScope.launch {
            // Each progress value is one hop shown 115 ms apart. Example: a roll of 4 that gives
            // four entries takes about 460 ms.
            for (progress in stepProgresses) {
                delay(115)
                emitHaptic(LudoHapticEvent.TOKEN_HOP)
                _uiState.update { state ->
                    val updatedTokens = state.tokens.map {
                        if (it.color == color && it.id == tokenId) it.copy(progress = progress) else it
                    }
                    state.copy(tokens = updatedTokens)
                }
            }

            val postMoveState = _uiState.value
            // The landing is resolved only at the final progress, so captures and reaching home
            // are judged on the end square alone.
            val resolution = LudoEngine.resolveLanding(
                postMoveState.tokens,
                color,
                tokenId,
                stepProgresses.last()
            )

            val previouslyFinished = postMoveState.finishedOrder
            // This is true only the first time a color finishes, which stops a color from being
            // added to finishedOrder twice.
            val allFinishedNow = LudoEngine.hasPlayerFinishedAllTokens(resolution.updatedTokens, color) &&
                !previouslyFinished.contains(color)
            val updatedFinishedOrder = if (allFinishedNow) previouslyFinished + color else previouslyFinished

            val activeStillNeed = postMoveState.activePlayers.filter { it !in updatedFinishedOrder }

            // Example: four active players, two already finished, and a third finishes now. One
            // player is left, so that player is added as the last place and the match ends.
            if (activeStillNeed.size <= 1) {
                val finalOrder = updatedFinishedOrder + activeStillNeed
                emitHaptic(LudoHapticEvent.VICTORY)
                _uiState.update {
                    it.copy(
                        tokens = resolution.updatedTokens,
                        turnPhase = TurnPhase.MATCH_COMPLETE,
                        finishedOrder = finalOrder,
                        latestWinner = finalOrder.firstOrNull(),
                        showWinnerModal = true,
                        movableTokenIds = emptySet(),
                        banner = BannerMessage.PlayerFinished(color, updatedFinishedOrder.size)
                    )
                }
                return@launch
            }

            // The color has finished but others are still playing. First place opens the modal and
            // waits for onDismissWinnerAndContinue. Any later place passes the turn after 850 ms.
            if (allFinishedNow) {
                emitHaptic(LudoHapticEvent.VICTORY)
                val place = updatedFinishedOrder.size
                _uiState.update {
                    it.copy(
                        tokens = resolution.updatedTokens,
                        finishedOrder = updatedFinishedOrder,
                        consecutiveSixes = 0,
                        turnPhase = TurnPhase.WAITING_FOR_ROLL,
                        banner = BannerMessage.PlayerFinished(color, place),
                        showWinnerModal = place == 1,
                        latestWinner = if (place == 1) color else it.latestWinner
                    )
                }
                if (place > 1) {
                    delay(850)
                    advanceToNextPlayer()
                }
                return@launch
            }

            val capturedAny = resolution.capturedColors.isNotEmpty()
            val reachedHome = resolution.reachedHome
            val rolledSix = postMoveState.diceValue == 6
            // A capture, a token reaching home or a roll of six each give the same player another
            // roll. The banner shows the first of these that applies, in that order. The six
            // counter is not reset here.
            val earnedExtraTurn = capturedAny || reachedHome || rolledSix

            if (capturedAny || reachedHome) {
                emitHaptic(LudoHapticEvent.CAPTURE_OR_HOME)
            }

            if (earnedExtraTurn) {
                val banner = when {
                    capturedAny -> BannerMessage.Captured(color, resolution.capturedColors.first())
                    reachedHome -> BannerMessage.ReachedHome(color)
                    else -> BannerMessage.BonusSix(color)
                }
                _uiState.update {
                    it.copy(
                        tokens = resolution.updatedTokens,
                        turnPhase = TurnPhase.WAITING_FOR_ROLL,
                        banner = banner
                    )
                }
                // The same player keeps the turn. A bot rolls after 520 ms, while a human sees the
                // roll prompt.
                scheduleBotTurnIfNeeded(extraDelayMs = 520)
                return@launch
            }

            // An ordinary move resets the six counter and passes the turn after 180 ms.
            _uiState.update {
                it.copy(
                    tokens = resolution.updatedTokens,
                    consecutiveSixes = 0
                )
            }
            delay(180)
            advanceToNextPlayer()
        }
    }

    /**
     * Ends the match instead of passing the turn when at most one unfinished player is left, and
     * appends that player as the last place.
     */
    private fun advanceToNextPlayer() {
        val snapshot = _uiState.value
        val active = snapshot.activePlayers
        val needsFinish = active.filter { it !in snapshot.finishedOrder }

        if (needsFinish.size <= 1) {
            val finalOrder = snapshot.finishedOrder + needsFinish
            _uiState.update {
                it.copy(
                    turnPhase = TurnPhase.MATCH_COMPLETE,
                    finishedOrder = finalOrder,
                    latestWinner = finalOrder.firstOrNull(),
                    showWinnerModal = true
                )
            }
            return
        }

        // If currentTurn is not in the list, the search starts as if from index 0. Example: with
        // active being RED and YELLOW and YELLOW at index 1, offset 1 gives index 2 % 2 = 0, which
        // is RED. At least two unfinished players remain at this point, so the loop always finds
        // one.
        val currentIndex = active.indexOf(snapshot.currentTurn).coerceAtLeast(0)
        var next = snapshot.currentTurn
        for (offset in 1..active.size) {
            val candidate = active[(currentIndex + offset) % active.size]
            if (candidate !in snapshot.finishedOrder) {
                next = candidate
                break
            }
        }

        val isBot = snapshot.seats[next] == SeatType.BOT
        _uiState.update {
            it.copy(
                currentTurn = next,
                turnPhase = TurnPhase.WAITING_FOR_ROLL,
                consecutiveSixes = 0,
                movableTokenIds = emptySet(),
                banner = if (isBot) BannerMessage.BotThinking(next) else BannerMessage.TapToRoll(next)
            )
        }

        scheduleBotTurnIfNeeded()
    }

    /**
     * The conditions are checked once now and again after the delay, because the player may leave
     * for the lobby, dismiss the modal or change the phase while the delay runs.
     */
    private fun scheduleBotTurnIfNeeded(extraDelayMs: Long = 450) {
        val state = _uiState.value
        if (state.screen != LudoScreenRoute.GAME) return
        if (state.turnPhase != TurnPhase.WAITING_FOR_ROLL) return
        if (state.showWinnerModal) return
        if (!state.isCurrentPlayerBot) return

        turnJob?.cancel()
        turnJob = viewModelScope.launch {
            delay(extraDelayMs)
            val fresh = _uiState.value
            if (fresh.screen == LudoScreenRoute.GAME &&
                fresh.turnPhase == TurnPhase.WAITING_FOR_ROLL &&
                !fresh.showWinnerModal &&
                fresh.isCurrentPlayerBot
            ) {
                performDiceRoll()
            }
        }
    }

    /**
     * Every cue except the toggle chime goes through this check, so nothing is sent while haptics
     * are off.
     */
    private fun emitHaptic(event: LudoHapticEvent) {
        if (_uiState.value.hapticsEnabled) {
            _hapticEvents.tryEmit(event)
        }
    }

    /**
     * Builds LudoViewModel with its repository and rejects any other requested class.
     */
    class Factory(
        private val preferencesRepository: UserPreferencesRepository
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            if (modelClass.isAssignableFrom(LudoViewModel::class.java)) {
                return LudoViewModel(preferencesRepository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
