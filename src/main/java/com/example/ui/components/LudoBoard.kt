/*
 * Draws an interactive, square 15x15 Ludo board with Compose and turns taps on it into token
 * selections. Tokens are grouped by the cell they share, given a cluster offset and scale,
 * animated toward their grid position, and wrapped as PositionedToken values with the selectable
 * ones sorted last. One Canvas paints layers in a fixed order: background, track colours, grid,
 * stars, yards, the centre triangles and then the tokens, so later layers cover earlier ones. A
 * tap handler converts pixels back into cell units and reports the nearest selectable token. One
 * infinite pulse animation drives both the glow around the active yard and the halo on selectable
 * tokens.
 */
package com.example.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.game.LudoBoardGeometry
import com.example.game.PlayerColor
import com.example.game.Token
import com.example.ui.theme.LocalLudoColors
import com.example.ui.theme.LudoColors
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

// ══════════════════════════════════════════════════════════════════════════════
// Main interactive Ludo Board
// ══════════════════════════════════════════════════════════════════════════════

/**
 * Renders the classic 15x15 Ludo board.
 *
 * @param tokens List of all tokens on the board.
 * @param currentTurn The color whose current turn it is.
 * @param movableTokenIds Set of token IDs (for the current turn player) that are eligible to move.
 * @param isHumanSelecting Whether the active player is human and awaiting selection.
 * @param onTokenTapped Callback on the UI layer with (playerColor, tokenId) when the user selects a piece.
 */
@Composable
fun LudoBoard(
    tokens: List<Token>,
    currentTurn: PlayerColor,
    movableTokenIds: Set<Int>,
    isHumanSelecting: Boolean,
    onTokenTapped: (PlayerColor, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Colours come from the composition local, so every draw helper below receives this same
    // palette instead of looking it up itself.
    val ludoColors = LocalLudoColors.current

    // Animations for active turn highlights and token glow
    val transition = rememberInfiniteTransition("board_glow")
    // Swings from 0 to 1 and back over 680 ms per direction; the yard stroke and the token halos
    // scale their alpha and radius linearly with this value.
    val glowProgress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(680, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "token_halo_pulse"
    )

    // Grouping tokens that share the same position to create clusters
    val coordinateGroups = tokens.groupBy { token ->
        when {
            // Yard and finished keys include the token id, so each such token forms its own group
            // of one and is never offset or shrunk as part of a cluster.
            token.isInYard -> "yard_${token.color}_${token.id}"
            token.isFinished -> "fin_${token.color}_${token.id}"
            // The main-track key uses only the global index, so tokens of different colours on the
            // same track cell cluster together; home-stretch tokens cluster only with the same
            // colour and progress.
            token.isOnMainTrack -> "track_${token.globalTrackIndex}"
            else -> "home_${token.color}_${token.progress}"
        }
    }

    // Position layout of all tokens
    val tokenPositions = tokens.map { token ->
        val coord = LudoBoardGeometry.coordinateFor(token)
        // Finds the group that holds this token by matching colour and id; if none matches, the
        // token is treated as a group of one.
        val group = coordinateGroups.values.firstOrNull { list ->
            list.any { it.color == token.color && it.id == token.id }
        } ?: listOf(token)

        // The offsets are in cell units, like coord, so they can be added directly before the draw
        // step multiplies everything by cellSize.
        val (stackOffsetX, stackOffsetY, scaleFactor) = computeClusterOffset(group, token)

        // Direct animation ensures smooth token jumps/pops along the board cells
        val animatedX by animateFloatAsState(
            targetValue = coord.x + stackOffsetX,
            animationSpec = tween(100, easing = FastOutSlowInEasing),
            label = "tok_x_${token.color}_${token.id}"
        )
        // Each axis animates separately over 100 ms, so a change of cell or of cluster slot slides
        // the token instead of jumping; the labels are unique per colour and id.
        val animatedY by animateFloatAsState(
            targetValue = coord.y + stackOffsetY,
            animationSpec = tween(100, easing = FastOutSlowInEasing),
            label = "tok_y_${token.color}_${token.id}"
        )

        // A token is tappable only when a human is choosing, it belongs to the current turn and
        // its id is in movableTokenIds. The sort that follows puts the selectable tokens at the
        // end of the list, so they are drawn last and appear on top.
        PositionedToken(
            token = token,
            x = animatedX,
            y = animatedY,
            scaleFactor = scaleFactor,
            isSelectable = isHumanSelecting && token.color == currentTurn && token.id in movableTokenIds
        )
    }.sortedWith(compareBy { if (it.isSelectable) 1 else 0 }) // Render highlighted tokens last (on top!)

    // UI Interaction callback
    val latestTokenPositions = rememberUpdatedState(tokenPositions)
    // pointerInput is keyed on Unit and never restarts, so the tap handler reads positions and the
    // callback through these holders to see the values from the latest composition.
    val latestOnTokenTapped = rememberUpdatedState(onTokenTapped)

    // aspectRatio(1f) keeps the board square, which is why a single width / 15 serves as the cell
    // size on both axes.
    Surface(
        modifier = modifier
            .aspectRatio(1f)
            .testTag("ludo_board"),
        shape = RoundedCornerShape(22.dp),
        color = ludoColors.boardFrame,
        tonalElevation = 0.dp,
        shadowElevation = 8.dp,
        border = BorderStroke(2.dp, ludoColors.boardFrame)
    ) {
        // The 6 dp padding shrinks the Canvas inside the frame, so cell sizes and tap coordinates
        // are both measured from the Canvas's own top-left corner.
        Box(modifier = Modifier.fillMaxSize().padding(6.dp)) {
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Tap handling works entirely in cell units, matching the x and y stored
                        // in each PositionedToken.
                        detectTapGestures { tapOffset ->
                            // Translate physical screen tap pixels back to the 15x15 grid coordinates
                            val cellPixelSize = size.width / 15f
                            // Before layout the width can be zero, and dividing by it would give
                            // infinite or NaN grid coordinates.
                            if (cellPixelSize <= 0f) return@detectTapGestures
                            
                            // For example, a 600 px canvas has 40 px cells, so a tap at (300, 140)
                            // becomes grid point (7.5, 3.5).
                            val tapGridX = tapOffset.x / cellPixelSize
                            val tapGridY = tapOffset.y / cellPixelSize
                            
                            // Identify which selectable target was tapped (within ~1.45 grid distance threshold)
                            val currentPositions = latestTokenPositions.value
                            // Only tokens flagged selectable can be hit, so a tap while no human
                            // is choosing does nothing.
                            val selectableTokens = currentPositions.filter { it.isSelectable }
                            if (selectableTokens.isEmpty()) return@detectTapGestures
                            
                            // The nearest candidate wins, so a tap between two overlapping
                            // clustered tokens picks the one whose centre is closer.
                            var closestToken: PositionedToken? = null
                            var bestDistance = Float.MAX_VALUE
                            
                            for (posTk in selectableTokens) {
                                // Euclidean distance in cells; a token at (7.5, 3.2) against a tap
                                // at (7.5, 3.5) gives 0.3, which passes the strict 1.45 limit.
                                val dist = hypot(posTk.x - tapGridX, posTk.y - tapGridY)
                                if (dist < 1.45f && dist < bestDistance) {
                                    bestDistance = dist
                                    closestToken = posTk
                                }
                            }
                            
                            // A tap farther than 1.45 cells from every selectable token leaves
                            // closestToken null and fires no callback.
                            closestToken?.let {
                                latestOnTokenTapped.value(it.token.color, it.token.id)
                            }
                        }
                    }
            ) {
                // Cell size is recomputed on every draw, so the same grid math holds at any board
                // size.
                val cellSize = size.width / 15f

                // 1. Draw background board square
                drawRoundRect(
                    color = ludoColors.boardSquare,
                    size = size,
                    cornerRadius = CornerRadius(14.dp.toPx(), 14.dp.toPx())
                )

                // 2. Draw colored main track cells and Home Stretches
                drawTrackHighlights(cellSize, ludoColors)

                // 3. Draw the track grid lines
                drawTrackGrid(cellSize, ludoColors.boardGrid)

                // 4. Draw Stars (Safe zones) on the main track
                drawSafeMarkers(cellSize, ludoColors)

                // 5. Draw Color Yards where target indicators pulsate when it's respective turn
                drawHomeYard(0, 0, PlayerColor.RED, currentTurn == PlayerColor.RED, glowProgress, cellSize, ludoColors)
                // Arguments are (startRow, startCol): RED fills the top-left 6x6 block, GREEN the
                // top-right, YELLOW the bottom-right and BLUE the bottom-left.
                drawHomeYard(0, 9, PlayerColor.GREEN, currentTurn == PlayerColor.GREEN, glowProgress, cellSize, ludoColors)
                drawHomeYard(9, 9, PlayerColor.YELLOW, currentTurn == PlayerColor.YELLOW, glowProgress, cellSize, ludoColors)
                drawHomeYard(9, 0, PlayerColor.BLUE, currentTurn == PlayerColor.BLUE, glowProgress, cellSize, ludoColors)

                // 6. Draw Middle Center Home path triangles
                drawCenterHomeTriangles(cellSize, ludoColors)

                // 7. Draw Tokens. Render highlighted tokens on top.
                for (posTk in tokenPositions) {
                    // Iterating the sorted list draws selectable tokens after the others, so their
                    // halos are not covered.
                    drawLudoToken(posTk, cellSize, glowProgress, ludoColors)
                }
            }
        }
    }
}

/**
 * Returns an x offset, a y offset and a radius scale in cell units for a token that shares a cell.
 * A lone token gets no offset and full size. Two tokens sit diagonally at ±0.21 with scale 0.76,
 * three form a triangle at 0.66, and four or more use a 2x2 grid at 0.66. For example, the second
 * of three tokens gets (-0.21, 0.1575) and scale 0.66.
 */
private fun computeClusterOffset(group: List<Token>, token: Token): Triple<Float, Float, Float> {
    if (group.size <= 1) return Triple(0f, 0f, 1f)
    // A token not found in its group maps to slot 0 rather than to index -1.
    val idx = group.indexOfFirst { it.color == token.color && it.id == token.id }.coerceAtLeast(0)

    // Cluster formations to gracefully position 2, 3, or 4 pieces without overlapping
    val d = 0.21f
    val positions = when (group.size) {
        2 -> listOf(Pair(-d, -0.06f), Pair(d, 0.06f)) // staggered left and right
        3 -> listOf(Pair(0f, -d), Pair(-d, 0.75f * d), Pair(d, 0.75f * d)) // triangular
        else -> listOf(Pair(-d, -d), Pair(d, -d), Pair(-d, d), Pair(d, d)) // grid 2x2
    }

    // The modulo wraps indices, so in groups larger than four the fifth token reuses the first
    // slot.
    val (offX, offY) = positions[idx % positions.size]
    val scale = if (group.size == 2) 0.76f else 0.66f
    return Triple(offX, offY, scale)
}

/**
 * Paints the coloured cells beneath the grid and stars: each player's home stretch at 88% alpha,
 * their start cell fully opaque, and then every safe tile. Because safe tiles are painted last,
 * their fill wins on any cell that is also a start cell.
 */
private fun DrawScope.drawTrackHighlights(cellSize: Float, ludoColors: LudoColors) {
    // Color the starting steps and home stretches
    for (pColor in PlayerColor.CLOCKWISE) {
        // Players are visited in PlayerColor.CLOCKWISE order; each needs entries in HOME_STRETCH
        // and START_TRACK_INDICES, or getValue throws.
        val palette = ludoColors.forPlayer(pColor)
        
        // Draw home stretch cells
        for (coord in LudoBoardGeometry.HOME_STRETCH.getValue(pColor)) {
            drawRect(
                color = palette.main.copy(alpha = 0.88f),
                topLeft = Offset(coord.col * cellSize, coord.row * cellSize),
                size = Size(cellSize, cellSize)
            )
        }
        
        // Color the exact starting track step
        val startIdx = LudoBoardGeometry.START_TRACK_INDICES.getValue(pColor)
        // The start index addresses MAIN_TRACK, which maps a track position to a row and column
        // cell.
        val box = LudoBoardGeometry.MAIN_TRACK[startIdx]
        drawRect(
            color = palette.main,
            topLeft = Offset(box.col * cellSize, box.row * cellSize),
            size = Size(cellSize, cellSize)
        )
    }
    
    // Paint the safe star tiles
    for (starIdx in LudoBoardGeometry.STAR_SAFE_INDICES) {
        // Safe indices also address MAIN_TRACK, so they must lie within its bounds.
        val box = LudoBoardGeometry.MAIN_TRACK[starIdx]
        drawRect(
            color = ludoColors.safeTileFill,
            topLeft = Offset(box.col * cellSize, box.row * cellSize),
            size = Size(cellSize, cellSize)
        )
    }
}

/**
 * Outlines only the cross-shaped track area: cells inside the four 6x6 yards and the central 3x3
 * block get no border.
 */
private fun DrawScope.drawTrackGrid(cellSize: Float, gridColor: Color) {
    val strokeWidth = 1.dp.toPx()
    for (row in 0 until 15) {
        for (col in 0 until 15) {
            // For example, (2, 12) lies in the top-right yard and gets no outline, while (7, 2)
            // lies on the left arm and is outlined.
            val isYard = (row < 6 && col < 6) || (row < 6 && col >= 9) || (row >= 9 && col < 6) || (row >= 9 && col >= 9)
            val isCenter = row in 6..8 && col in 6..8
            
            // Each cell is stroked on its own, so shared edges are drawn twice.
            if (!isYard && !isCenter) {
                // Draw tile border
                drawRect(
                    color = gridColor,
                    topLeft = Offset(col * cellSize, row * cellSize),
                    size = Size(cellSize, cellSize),
                    style = Stroke(strokeWidth)
                )
            }
        }
    }
}

/**
 * Draws a star on every safe index and a second, smaller star on each player's start cell, each
 * centred half a cell in from that cell's corner.
 */
private fun DrawScope.drawSafeMarkers(cellSize: Float, ludoColors: LudoColors) {
    // Draw elegant 5-point stars on regular safe indices & starting spots
    for (starIdx in LudoBoardGeometry.STAR_SAFE_INDICES) {
        val box = LudoBoardGeometry.MAIN_TRACK[starIdx]
        val centerX = (box.col + 0.5f) * cellSize
        val centerY = (box.row + 0.5f) * cellSize
        drawFivePointStar(
            center = Offset(centerX, centerY),
            outerRadius = cellSize * 0.34f,
            innerRadius = cellSize * 0.15f,
            color = ludoColors.safeStarTint
        )
    }
    
    // Draw elegant stars on all start tracks
    for (pColor in PlayerColor.CLOCKWISE) {
        val startIdx = LudoBoardGeometry.START_TRACK_INDICES.getValue(pColor)
        val box = LudoBoardGeometry.MAIN_TRACK[startIdx]
        val centerX = (box.col + 0.5f) * cellSize
        val centerY = (box.row + 0.5f) * cellSize
        // The start-cell star uses dark brown on YELLOW and white on the other colours, both at
        // 85% alpha, to contrast with the start-cell fill.
        drawFivePointStar(
            center = Offset(centerX, centerY),
            outerRadius = cellSize * 0.30f,
            innerRadius = cellSize * 0.13f,
            color = (if (pColor == PlayerColor.YELLOW) Color(0xFF4A3500) else Color.White).copy(alpha = 0.85f)
        )
    }
}

/**
 * Fills a 6x6 block in the player's colour starting at (startRow, startCol), adds a pulsing
 * outline while it is that player's turn, then draws a rounded inner panel and the token slots
 * from YARD_SLOTS.
 */
private fun DrawScope.drawHomeYard(startRow: Int, startCol: Int, color: PlayerColor, isActiveTurn: Boolean, pulse: Float, cellSize: Float, ludoColors: LudoColors) {
    val palette = ludoColors.forPlayer(color)

    // Render yard background
    drawRect(
        color = palette.main,
        topLeft = Offset(startCol * cellSize, startRow * cellSize),
        size = Size(6f * cellSize, 6f * cellSize)
    )

    // If it's this color's current active turn, draw a pulsating white stroke around the yard
    if (isActiveTurn) {
        // With pulse running from 0 to 1, the alpha runs from 0.25 to 0.70.
        val pulseAlpha = 0.25f + 0.45f * pulse
        // Insetting by 3 dp keeps the 4 dp stroke, which is centred on the rectangle edge, 1 dp
        // inside the yard so it does not bleed onto the track.
        drawRect(
            color = Color.White.copy(alpha = pulseAlpha),
            topLeft = Offset(startCol * cellSize + 3.dp.toPx(), startRow * cellSize + 3.dp.toPx()),
            size = Size(6f * cellSize - 6.dp.toPx(), 6f * cellSize - 6.dp.toPx()),
            style = Stroke(4.dp.toPx())
        )
    }

    // Draw the inner frame of the yard
    val insetPadding = cellSize * 0.92f
    // An inset of 0.92 cells on each side leaves a panel 6 - 1.84 = 4.16 cells wide.
    drawRoundRect(
        color = ludoColors.boardSquare,
        topLeft = Offset(startCol * cellSize + insetPadding, startRow * cellSize + insetPadding),
        size = Size(6f * cellSize - 2f * insetPadding, 6f * cellSize - 2f * insetPadding),
        cornerRadius = CornerRadius(0.55f * cellSize, 0.55f * cellSize)
    )

    // Draw the target slots inside the yard
    for (slot in LudoBoardGeometry.YARD_SLOTS.getValue(color)) {
        // Slot x and y are centres in cell units, unlike the row and col fields used for track
        // cells.
        val centerX = slot.x * cellSize
        val centerY = slot.y * cellSize
        
        // Render a beautiful custom slot indent
        drawCircle(
            color = palette.main.copy(alpha = 0.18f),
            radius = cellSize * 0.58f,
            center = Offset(centerX, centerY)
        )
        // A ring of the same 0.58-cell radius outlines the translucent disc beneath it.
        drawCircle(
            color = palette.main.copy(alpha = 0.55f),
            radius = cellSize * 0.58f,
            center = Offset(centerX, centerY),
            style = Stroke(1.6f.dp.toPx())
        )
    }
}

/**
 * Splits the central 3x3 block, from pixel 6 to 9 cells, into four triangles that meet at its
 * centre (7.5, 7.5). It then adds white diagonals, a frame, a white disc and a gold star, in that
 * order, each covering the previous one.
 */
private fun DrawScope.drawCenterHomeTriangles(cellSize: Float, ludoColors: LudoColors) {
    val left = 6f * cellSize
    val top = 6f * cellSize
    val right = 9f * cellSize
    val bottom = 9f * cellSize
    val center = Offset(7.5f * cellSize, 7.5f * cellSize)

    // Red Triangle (Left)
    val path = Path()
    // The left triangle uses the block's left edge; the other three use the top, right and bottom
    // edges in turn.
    path.moveTo(left, top)
    path.lineTo(left, bottom)
    path.lineTo(center.x, center.y)
    path.close()
    drawPath(path, color = ludoColors.red.main)

    // Green Triangle (Top)
    val greenPath = Path()
    greenPath.moveTo(left, top)
    greenPath.lineTo(right, top)
    greenPath.lineTo(center.x, center.y)
    greenPath.close()
    drawPath(greenPath, color = ludoColors.green.main)

    // Yellow Triangle (Right)
    val yellowPath = Path()
    yellowPath.moveTo(right, top)
    yellowPath.lineTo(right, bottom)
    yellowPath.lineTo(center.x, center.y)
    yellowPath.close()
    drawPath(yellowPath, color = ludoColors.yellow.main)

    // Blue Triangle (Bottom)
    val bluePath = Path()
    bluePath.moveTo(left, bottom)
    bluePath.lineTo(right, bottom)
    bluePath.lineTo(center.x, center.y)
    bluePath.close()
    drawPath(bluePath, color = ludoColors.blue.main)

    // Draw diagonal separation lines
    val lineWidth = 1.5f.dp.toPx()
    // The two diagonals run corner to corner through the centre, which covers the shared edges
    // between triangles.
    drawLine(color = Color.White.copy(alpha = 0.8f), start = Offset(left, top), end = Offset(right, bottom), strokeWidth = lineWidth)
    drawLine(color = Color.White.copy(alpha = 0.8f), start = Offset(right, top), end = Offset(left, bottom), strokeWidth = lineWidth)
    
    // Draw central 3x3 boundary
    drawRect(
        color = ludoColors.boardFrame,
        topLeft = Offset(left, top),
        size = Size(3f * cellSize, 3f * cellSize),
        style = Stroke(1.8f.dp.toPx())
    )
    
    // Central white cup core
    drawCircle(
        color = Color.White,
        radius = cellSize * 0.42f,
        center = center
    )
    
    // Draw central starburst
    drawFivePointStar(
        center = center,
        outerRadius = cellSize * 0.30f,
        innerRadius = cellSize * 0.13f,
        color = ludoColors.highlightGold
    )
}

/**
 * Converts the token's cell-unit position to pixels and draws it as stacked circles: a halo and
 * white ring if it is selectable, then a shadow, a white base, a rim, the colour core and a gleam.
 */
private fun DrawScope.drawLudoToken(posTk: PositionedToken, cellSize: Float, pulse: Float, ludoColors: LudoColors) {
    val palette = ludoColors.forPlayer(posTk.token.color)
    val cx = posTk.x * cellSize
    val cy = posTk.y * cellSize

    // Base radius depends on where the token is, cluster tokens are scaled down
    val standardBase = if (posTk.token.isFinished) {
        // Finished tokens are drawn smallest, at a quarter of a cell, and ignore the cluster
        // scale.
        cellSize * 0.25f
    } else if (posTk.token.isInYard) {
        // Yard tokens ignore scaleFactor; their group size is always one, so the scale would be 1
        // anyway.
        cellSize * 0.43f // slightly larger standard home token
    } else {
        // For example, one of two tokens sharing a track cell has a radius of 0.38 × 0.76 ≈ 0.29
        // cells.
        cellSize * 0.38f * posTk.scaleFactor // scaled cluster token
    }

    val radius = if (posTk.isSelectable) {
        // The radius grows from 1.06x to 1.18x as the pulse rises, so selectable tokens beat in
        // time with the yard glow.
        standardBase * (1.06f + 0.12f * pulse) // heartbeat expansion for tappable tokens
    } else {
        standardBase
    }

    // 1. Draw selection halo if tap-able
    if (posTk.isSelectable) {
        // The halo radius ranges from 1.42x to 1.67x and its alpha from 0.35 to 0.65 across the
        // pulse.
        drawCircle(
            color = ludoColors.highlightGold.copy(alpha = 0.35f + 0.3f * pulse),
            radius = radius * (1.42f + 0.25f * pulse),
            center = Offset(cx, cy)
        )
        // The white ring sits at a fixed 1.24x the already pulsing radius.
        drawCircle(
            color = Color.White,
            radius = radius * 1.24f,
            center = Offset(cx, cy),
            style = Stroke(2.dp.toPx())
        )
    }

    // 2. Draw elegant shadow
    drawCircle(
        color = Color.Black.copy(alpha = 0.26f),
        radius = radius,
        center = Offset(cx, cy + 1.8.dp.toPx())
    )

    // 3. Draw token foundation outline
    drawCircle(
        color = Color.White,
        radius = radius,
        center = Offset(cx, cy)
    )

    // 4. Draw token base rim
    drawCircle(
        color = palette.rim,
        radius = radius * 0.88f,
        center = Offset(cx, cy)
    )

    // 5. Draw token player core
    drawCircle(
        color = palette.main,
        radius = radius * 0.74f,
        center = Offset(cx, cy - 0.6.dp.toPx()) // slightly top-offset for classic 3D look
    )

    // 6. Draw token specular gleam
    drawCircle(
        color = Color.White.copy(alpha = 0.55f),
        radius = radius * 0.26f,
        center = Offset(cx - 0.22f * radius, cy - 0.24f * radius)
    )
}

/**
 * Builds ten vertices 36° apart, alternating between the outer and inner radius. Starting at -90°
 * puts the first point straight up, because screen y grows downward; for example, i = 0 gives
 * (center.x, center.y - outerRadius).
 */
private fun DrawScope.drawFivePointStar(center: Offset, outerRadius: Float, innerRadius: Float, color: Color) {
    val path = Path()
    val points = 5
    for (i in 0 until points * 2) {
        val r = if (i % 2 == 0) outerRadius else innerRadius
        val angle = (i * 36.0 - 90.0) * Math.PI / 180.0
        val x = center.x + (r * cos(angle)).toFloat()
        val y = center.y + (r * sin(angle)).toFloat()
        // The first vertex starts the path and the rest connect to it; close() joins the last
        // inner point back to the top point.
        if (i == 0) {
            path.moveTo(x, y)
        } else {
            path.lineTo(x, y)
        }
    }
    path.close()
    drawPath(path, color = color)
}
