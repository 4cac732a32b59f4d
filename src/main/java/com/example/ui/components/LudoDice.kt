/*
 * Renders a tappable Ludo die as a Compose Surface whose scale, tilt, shadow and border follow two
 * flags. isRolling takes precedence over canRoll for scale and tilt, and canRoll alone drives an
 * idle pulse and enables the click. Two looping animations run the whole time the die is composed,
 * and each is read only when its flag selects it. The chosen scale passes through a spring, so
 * switching states eases instead of jumping. The value is clamped and handed to a private canvas
 * that places pips on a fixed grid of fractions of its size.
 */
package com.example.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.ui.theme.LocalLudoColors

/**
 * Interactive die tap-to-roll.
 *
 * @param value Last rolled value; drawn as pips, clamped to 1..6.
 * @param isRolling Die is rolling — drive a quick tumble / bounce.
 * @param canRoll True when the die can be tapped to roll.
 */
@Composable
fun LudoDice(
    value: Int,
    isRolling: Boolean,
    canRoll: Boolean,
    accentColor: Color,
    onRollClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 64.dp,
) {
    val ludoColors = LocalLudoColors.current
    val cdRoll = stringResource(R.string.cd_roll_dice)
    // Both loops share one transition, so they keep running for as long as this composable is
    // shown, whatever the flags are.
    val infinite = rememberInfiniteTransition(label = "dice_motion")
    // The pulse swings from 1 to 1.07 and back, 650 ms each way. Its value is used only while the
    // die is rollable and not rolling.
    val bounceScale by infinite.animateFloat(
        initialValue = 1f,
        targetValue = 1.07f,
        animationSpec = infiniteRepeatable(
            animation = tween(650, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "dice_pulse",
    )
    // The tilt swings between -14 and 14 degrees, 110 ms each way. It is applied only while
    // isRolling is true.
    val tumbleAngle by infinite.animateFloat(
        initialValue = -14f,
        targetValue = 14f,
        animationSpec = infiniteRepeatable(
            animation = tween(110, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "dice_tumble",
    )
    // Rolling wins when both flags are true, giving a fixed 1.1. When only canRoll is true, the
    // pulsing value becomes the spring target, so the spring keeps re-targeting as the pulse
    // moves.
    val targetBaseScale = if (isRolling) 1.1f else if (canRoll) bounceScale else 1f
    val scale by animateFloatAsState(
        targetValue = targetBaseScale,
        animationSpec = spring(),
        label = "dice_display_scale",
    )
    val shape = RoundedCornerShape(18.dp)
    // The shadow is 8 dp in either active state and drops to 3 dp only when neither flag is set.
    val shadow = if (canRoll) 8.dp else if (isRolling) 8.dp else 3.dp
    val borderW = if (canRoll) 3.dp else 2.dp
    val borderC = if (canRoll) accentColor else accentColor.copy(alpha = 0.4f)

    // Out-of-range values are pulled to the nearest face, so 0 draws one pip and 9 draws six.
    val diceFace = value.coerceIn(1, 6)
    // This checks the unclamped value, so only an exact 6 gets the accent color; a 7 draws six
    // pips in the normal pip color.
    val pipColor = if (value == 6) accentColor else ludoColors.dicePip

    Surface(
        modifier = modifier
            .size(size)
            .scale(scale)
            .rotate(if (isRolling) tumbleAngle else 0f)
            .clip(shape)
            .testTag("ludo_dice_button")
            .semantics(mergeDescendants = false) {
                contentDescription = cdRoll
            }
            .clickable(
                enabled = canRoll,
                onClick = onRollClick,
                onClickLabel = null,
                role = Role.Button,
            ),
        shape = shape,
        color = ludoColors.diceSurface,
        tonalElevation = 0.dp,
        shadowElevation = shadow,
        border = BorderStroke(borderW, borderC),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(10.dp),
            contentAlignment = Alignment.Center,
        ) {
            DiceFaceCanvas(
                value = diceFace,
                pipColor = pipColor,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

@Composable
private fun DiceFaceCanvas(
    value: Int,
    pipColor: Color,
    modifier: Modifier = Modifier,
) {
    Canvas(modifier = modifier) {
        // The pip radius is 12.5% of the shorter side. At the default 64 dp, the 10 dp padding
        // leaves 44 dp, giving a 5.5 dp radius.
        val pip = size.minDimension * 0.125f
        // Columns sit at 22%, 50% and 78% of the width, and rows use the same fractions of the
        // height. The 28% gap exceeds two radii (25%) on a square canvas, so pips never overlap.
        val left = size.width * 0.22f
        val cx = size.width * 0.5f
        val right = size.width * 0.78f
        val top = size.height * 0.22f
        val cy = size.height * 0.5f
        val bottom = size.height * 0.78f

        // Any value outside 1..5 falls to the six-pip layout, which uses the left and right
        // columns across all three rows.
        val points: List<Offset> = when (value) {
            1 -> listOf(Offset(cx, cy))
            2 -> listOf(Offset(left, top), Offset(right, bottom))
            3 -> listOf(Offset(left, top), Offset(cx, cy), Offset(right, bottom))
            4 -> listOf(Offset(left, top), Offset(right, top), Offset(left, bottom), Offset(right, bottom))
            5 -> listOf(Offset(left, top), Offset(right, top), Offset(cx, cy), Offset(left, bottom), Offset(right, bottom))
            else -> listOf(
                Offset(left, top), Offset(right, top), Offset(left, cy),
                Offset(right, cy), Offset(left, bottom), Offset(right, bottom),
            )
        }

        points.forEach { p ->
            drawCircle(color = pipColor, radius = pip, center = p)
        }
    }
}
