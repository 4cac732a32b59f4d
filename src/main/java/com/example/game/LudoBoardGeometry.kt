/*
 * Maps a token's state onto a 15-by-15 board measured in cell units. The track, home stretches,
 * start squares and safe squares are fixed tables. coordinateFor reads a token's state flags in
 * order: yard, then finished, then main track, otherwise home stretch. It picks one table and
 * turns that state into a drawable point. Grid cells become points by adding half a cell to row
 * and column, while yard and finished slots are stored as ready-made points. The engine reads the
 * same constants to judge move limits, safety and captures, so the tables and constants must stay
 * consistent with each other.
 */
package com.example.game

object LudoBoardGeometry {
    /**
     * Must equal the size of MAIN_TRACK; the engine uses it as the modulus when measuring
     * distances around the loop.
     */
    const val TRACK_LENGTH = 52
    /**
     * First progress value drawn on the home stretch: progress 51 to 55 map to the five
     * HOME_STRETCH cells, at index progress minus 51.
     */
    const val HOME_STRETCH_START = 51
    /**
     * A token at exactly this progress is finished, and moves that would pass it are illegal, so a
     * token on progress 53 needs exactly a 3.
     */
    const val FINISH_PROGRESS = 56

    /**
     * Shared loop of 52 grid cells in travel order; entry i is the cell for global track index i,
     * and the last entry sits next to the first, so the loop closes.
     */
    val MAIN_TRACK = listOf(
        GridPos(row = 6, col = 1),
        GridPos(row = 6, col = 2),
        GridPos(row = 6, col = 3),
        GridPos(row = 6, col = 4),
        GridPos(row = 6, col = 5),
        GridPos(row = 5, col = 6),
        GridPos(row = 4, col = 6),
        GridPos(row = 3, col = 6),
        GridPos(row = 2, col = 6),
        GridPos(row = 1, col = 6),
        GridPos(row = 0, col = 6),
        GridPos(row = 0, col = 7),
        GridPos(row = 0, col = 8),
        GridPos(row = 1, col = 8),
        GridPos(row = 2, col = 8),
        GridPos(row = 3, col = 8),
        GridPos(row = 4, col = 8),
        GridPos(row = 5, col = 8),
        GridPos(row = 6, col = 9),
        GridPos(row = 6, col = 10),
        GridPos(row = 6, col = 11),
        GridPos(row = 6, col = 12),
        GridPos(row = 6, col = 13),
        GridPos(row = 6, col = 14),
        GridPos(row = 7, col = 14),
        GridPos(row = 8, col = 14),
        GridPos(row = 8, col = 13),
        GridPos(row = 8, col = 12),
        GridPos(row = 8, col = 11),
        GridPos(row = 8, col = 10),
        GridPos(row = 8, col = 9),
        GridPos(row = 9, col = 8),
        GridPos(row = 10, col = 8),
        GridPos(row = 11, col = 8),
        GridPos(row = 12, col = 8),
        GridPos(row = 13, col = 8),
        GridPos(row = 14, col = 8),
        GridPos(row = 14, col = 7),
        GridPos(row = 14, col = 6),
        GridPos(row = 13, col = 6),
        GridPos(row = 12, col = 6),
        GridPos(row = 11, col = 6),
        GridPos(row = 10, col = 6),
        GridPos(row = 9, col = 6),
        GridPos(row = 8, col = 5),
        GridPos(row = 8, col = 4),
        GridPos(row = 8, col = 3),
        GridPos(row = 8, col = 2),
        GridPos(row = 8, col = 1),
        GridPos(row = 8, col = 0),
        GridPos(row = 7, col = 0),
        GridPos(row = 6, col = 0)
    )

    /**
     * Per colour, five cells ordered from the track toward the centre; coordinateFor indexes them
     * by progress minus HOME_STRETCH_START, clamped to 0..4.
     */
    val HOME_STRETCH = mapOf(
        PlayerColor.RED to listOf(
            GridPos(row = 7, col = 1),
            GridPos(row = 7, col = 2),
            GridPos(row = 7, col = 3),
            GridPos(row = 7, col = 4),
            GridPos(row = 7, col = 5)
        ),
        PlayerColor.GREEN to listOf(
            GridPos(row = 1, col = 7),
            GridPos(row = 2, col = 7),
            GridPos(row = 3, col = 7),
            GridPos(row = 4, col = 7),
            GridPos(row = 5, col = 7)
        ),
        PlayerColor.YELLOW to listOf(
            GridPos(row = 7, col = 13),
            GridPos(row = 7, col = 12),
            GridPos(row = 7, col = 11),
            GridPos(row = 7, col = 10),
            GridPos(row = 7, col = 9)
        ),
        PlayerColor.BLUE to listOf(
            GridPos(row = 13, col = 7),
            GridPos(row = 12, col = 7),
            GridPos(row = 11, col = 7),
            GridPos(row = 10, col = 7),
            GridPos(row = 9, col = 7)
        )
    )

    /**
     * Global track index where each colour enters the track; the starts are 13 squares apart, a
     * quarter of the loop.
     */
    val START_TRACK_INDICES = mapOf(
        PlayerColor.RED to 0,
        PlayerColor.GREEN to 13,
        PlayerColor.YELLOW to 26,
        PlayerColor.BLUE to 39
    )

    /**
     * Extra safe squares, each 8 squares past a start index.
     */
    val STAR_SAFE_INDICES = setOf(8, 21, 34, 47)

    /**
     * Union of start and star squares, eight indices in all; captures never happen on these, and
     * the bot treats them as never threatened.
     */
    val SAFE_TRACK_INDICES = (START_TRACK_INDICES.values + STAR_SAFE_INDICES).toSet()

    /**
     * Four drawing positions per colour, indexed by token id, so ids must stay within 0..3.
     */
    val YARD_SLOTS = mapOf(
        PlayerColor.RED to listOf(
            BoardCoordinate(x = 2f, y = 2f),
            BoardCoordinate(x = 4f, y = 2f),
            BoardCoordinate(x = 2f, y = 4f),
            BoardCoordinate(x = 4f, y = 4f)
        ),
        PlayerColor.GREEN to listOf(
            BoardCoordinate(x = 11f, y = 2f),
            BoardCoordinate(x = 13f, y = 2f),
            BoardCoordinate(x = 11f, y = 4f),
            BoardCoordinate(x = 13f, y = 4f)
        ),
        PlayerColor.YELLOW to listOf(
            BoardCoordinate(x = 11f, y = 11f),
            BoardCoordinate(x = 13f, y = 11f),
            BoardCoordinate(x = 11f, y = 13f),
            BoardCoordinate(x = 13f, y = 13f)
        ),
        PlayerColor.BLUE to listOf(
            BoardCoordinate(x = 2f, y = 11f),
            BoardCoordinate(x = 4f, y = 11f),
            BoardCoordinate(x = 2f, y = 13f),
            BoardCoordinate(x = 4f, y = 13f)
        )
    )

    /**
     * Per-colour positions clustered around the board centre where finished tokens are drawn,
     * again indexed by token id.
     */
    val FINISHED_SLOTS = mapOf(
        PlayerColor.RED to listOf(
            BoardCoordinate(x = 6.38f, y = 7.05f),
            BoardCoordinate(x = 6.38f, y = 7.95f),
            BoardCoordinate(x = 6.82f, y = 7.35f),
            BoardCoordinate(x = 6.82f, y = 7.65f)
        ),
        PlayerColor.GREEN to listOf(
            BoardCoordinate(x = 7.05f, y = 6.38f),
            BoardCoordinate(x = 7.95f, y = 6.38f),
            BoardCoordinate(x = 7.35f, y = 6.82f),
            BoardCoordinate(x = 7.65f, y = 6.82f)
        ),
        PlayerColor.YELLOW to listOf(
            BoardCoordinate(x = 8.62f, y = 7.05f),
            BoardCoordinate(x = 8.62f, y = 7.95f),
            BoardCoordinate(x = 8.18f, y = 7.35f),
            BoardCoordinate(x = 8.18f, y = 7.65f)
        ),
        PlayerColor.BLUE to listOf(
            BoardCoordinate(x = 7.05f, y = 8.62f),
            BoardCoordinate(x = 7.95f, y = 8.62f),
            BoardCoordinate(x = 7.35f, y = 8.18f),
            BoardCoordinate(x = 7.65f, y = 8.18f)
        )
    )

    // Returns the centre of the cell (or slot) the token is drawn at.
    fun coordinateFor(token: Token): BoardCoordinate =
        when {
            // The checks run in this order, so a token flagged as in the yard is never looked up
            // on the track.
            token.isInYard -> YARD_SLOTS.getValue(token.color)[token.id]
            token.isFinished -> FINISHED_SLOTS.getValue(token.color)[token.id]
            token.isOnMainTrack -> {
                // Assumes globalTrackIndex is non-null whenever isOnMainTrack holds; for example,
                // index 0 is cell (6, 1), drawn at x 1.5, y 6.5.
                val pos = MAIN_TRACK[token.globalTrackIndex!!]
                BoardCoordinate(x = pos.col + 0.5f, y = pos.row + 0.5f)
            }
            else -> {
                // Example: a red token at progress 53 gives index 2, cell (7, 3), drawn at x 3.5,
                // y 7.5; the clamp keeps out-of-range progress on the first or last cell instead
                // of throwing.
                val stretchIndex = (token.progress - HOME_STRETCH_START).coerceIn(0, 4)
                val pos = HOME_STRETCH.getValue(token.color)[stretchIndex]
                BoardCoordinate(x = pos.col + 0.5f, y = pos.row + 0.5f)
            }
        }
}
