/*
 * Immutable snapshot of a Ludo match: seats, tokens, turn and dice state, banner and modal flags.
 * The derived getters recompute from these fields on every read. The defaults describe a lobby
 * with a red human against three bots.
 */
package com.example.game

data class LudoUiState(
    val screen: LudoScreenRoute = LudoScreenRoute.LOBBY,
    val selectedPreset: MatchPreset? = MatchPreset.ONE_VS_THREE_BOTS,
    val seats: Map<PlayerColor, SeatType> = mapOf(
        PlayerColor.RED to SeatType.HUMAN,
        PlayerColor.GREEN to SeatType.BOT,
        PlayerColor.YELLOW to SeatType.BOT,
        PlayerColor.BLUE to SeatType.BOT
    ),
    val tokens: List<Token> = emptyList(),
    val currentTurn: PlayerColor = PlayerColor.RED,
    val turnPhase: TurnPhase = TurnPhase.WAITING_FOR_ROLL,
    val diceValue: Int = 6,
    val isDiceRolling: Boolean = false,
    val consecutiveSixes: Int = 0,
    val movableTokenIds: Set<Int> = emptySet(),
    val finishedOrder: List<PlayerColor> = emptyList(),
    val banner: BannerMessage = BannerMessage.TapToRoll(PlayerColor.RED),
    val showWinnerModal: Boolean = false,
    val latestWinner: PlayerColor? = null,
    val hapticsEnabled: Boolean = true,
    val darkThemeOverride: Boolean? = null
) {
    /**
     * Keeps the clockwise order and drops OFF seats; a color missing from the map still counts as
     * active.
     */
    val activePlayers: List<PlayerColor> get() = PlayerColor.CLOCKWISE.filter { seats[it] != SeatType.OFF }
    val canStartMatch: Boolean get() = activePlayers.size >= 2
    
    // Helper predicates
    val isCurrentPlayerBot: Boolean get() = seats[currentTurn] == SeatType.BOT
    /**
     * A human may roll only on the game screen, while waiting for a roll, on a non-bot turn, with
     * no winner modal showing.
     */
    val canHumanRollDice: Boolean get() = screen == LudoScreenRoute.GAME && 
                                    turnPhase == TurnPhase.WAITING_FOR_ROLL && 
                                    !isCurrentPlayerBot &&
                                    !showWinnerModal
}
