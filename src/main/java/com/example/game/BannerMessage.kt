/*
 * Models a closed set of turn-event messages as a sealed interface, so a when over them can be
 * exhaustive; every case carries a player color, and some add a dice value, a rank or a second
 * color.
 */
package com.example.game

sealed interface BannerMessage {
    data class BotThinking(val color: PlayerColor) : BannerMessage
    data class TapToRoll(val color: PlayerColor) : BannerMessage
    data class Rolling(val color: PlayerColor) : BannerMessage
    data class BonusSix(val color: PlayerColor) : BannerMessage
    data class ThreeSixesForfeit(val color: PlayerColor) : BannerMessage
    /**
     * The only case with two colors, kept apart as attacker and victim.
     */
    data class Captured(val attacker: PlayerColor, val victim: PlayerColor) : BannerMessage
    data class NoMoves(val color: PlayerColor, val dice: Int) : BannerMessage
    data class ReachedHome(val color: PlayerColor) : BannerMessage
    data class PlayerFinished(val color: PlayerColor, val rank: Int) : BannerMessage
    data class ChooseToken(val color: PlayerColor, val dice: Int) : BannerMessage
}
