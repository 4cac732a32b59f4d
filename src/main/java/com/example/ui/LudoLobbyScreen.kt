/*
 * Renders the Ludo lobby, where players pick a match preset, set each of the four colored seats,
 * toggle haptics and theme, and start a match. The screen keeps no state of its own: every value
 * it shows comes from the passed LudoUiState and isDarkTheme, and every tap is forwarded to a
 * caller-supplied callback. The caller is expected to update the state in response, after which
 * the screen recomposes. LudoLobbyScreen builds the layout and delegates to private helpers for
 * the emblem, the preset chips and the seat cards. playerColorName maps a PlayerColor to its
 * localized name and is public, so other screens can call it.
 */
package com.example.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.VolumeOff
import androidx.compose.material.icons.automirrored.outlined.VolumeUp
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.LightMode
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.SmartToy
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.game.LudoUiState
import com.example.game.MatchPreset
import com.example.game.PlayerColor
import com.example.game.SeatType
import com.example.ui.components.BrandFooter
import com.example.ui.theme.LocalLudoColors

@Composable
fun LudoLobbyScreen(
    state: LudoUiState,
    isDarkTheme: Boolean,
    onSelectPreset: (MatchPreset) -> Unit,
    onCycleSeat: (PlayerColor) -> Unit,
    onStartMatch: () -> Unit,
    onToggleHaptics: () -> Unit,
    onToggleTheme: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The custom ambient palette is read once here so the drawBehind lambda below can capture it.
    // A composition local cannot be read inside a draw scope.
    val ludoColors = LocalLudoColors.current
    // The Scaffold is transparent, so the gradient drawn behind it stays visible. Its safeDrawing
    // insets produce innerPadding, which keeps the content clear of the system bars and display
    // cutouts.
    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .drawBehind {
                // The brush is built inside the draw scope so it uses the current size. The
                // gradient runs diagonally from the top-left corner to the bottom-right, so on a
                // 400 by 800 canvas it ends at Offset(400, 800) and follows any resize or
                // rotation.
                val backgroundBrush = Brush.linearGradient(
                    colors = listOf(
                        ludoColors.ambientTop,
                        ludoColors.ambientBottom
                    ),
                    start = Offset.Zero,
                    end = Offset(size.width, size.height)
                )
                // The gradient is drawn behind the Scaffold's own content, so the rectangle never
                // covers the lobby controls.
                drawRect(brush = backgroundBrush)
            },
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets.safeDrawing
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopCenter
        ) {
            // The content sits in one column inside a vertically scrolling Box. On short screens
            // or with large font scaling, the seat grid and start button can be scrolled into view
            // instead of being cut off.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 520.dp)
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // This header row uses SpaceBetween, so the branding is pushed to the left edge
                // and the two toggle buttons to the right edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The emblem shows the four player colors in the same arrangement as the
                        // seat grid further down.
                        FourColorLudoEmblem()
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = stringResource(id = R.string.app_name),
                                style = MaterialTheme.typography.headlineMedium,
                                color = MaterialTheme.colorScheme.onBackground
                            )
                            Text(
                                text = stringResource(id = R.string.app_tagline),
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }

                    // Both toggles only call their callbacks. Their look depends entirely on
                    // state.hapticsEnabled and isDarkTheme, so the button changes only after the
                    // caller updates those values.
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // minimumInteractiveComponentSize keeps the touch target at the Material
                        // minimum even though the icon is only 20dp. The test tag lets UI tests
                        // find and click this button.
                        FilledTonalIconButton(
                            onClick = onToggleHaptics,
                            modifier = Modifier
                                .minimumInteractiveComponentSize()
                                .testTag("lobby_toggle_haptics"),
                            colors = IconButtonDefaults.filledTonalIconButtonColors(
                                containerColor = if (state.hapticsEnabled) {
                                    MaterialTheme.colorScheme.surfaceVariant
                                } else {
                                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45F)
                                }
                            )
                        ) {
                            // The icon reflects the current haptics setting: VolumeUp when enabled
                            // and VolumeOff when disabled. The content description stays the same
                            // in both states.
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
                            modifier = Modifier
                                .minimumInteractiveComponentSize()
                                .testTag("lobby_toggle_theme")
                        ) {
                            Icon(
                                imageVector = if (isDarkTheme) {
                                    Icons.Outlined.LightMode
                                } else {
                                    Icons.Outlined.DarkMode
                                },
                                contentDescription = stringResource(id = R.string.cd_toggle_theme),
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    }
                }

                // This card groups the preset chips under the lobby title.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(24.dp),
                    color = MaterialTheme.colorScheme.surface,
                    shadowElevation = 3.dp,
                    border = BorderStroke(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.outlineVariant
                    )
                ) {
                    Column(
                        modifier = Modifier.padding(18.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(id = R.string.lobby_title),
                            style = MaterialTheme.typography.titleLarge,
                            color = MaterialTheme.colorScheme.onSurface
                        )

                        // FlowRow wraps the five chips onto extra lines when they do not fit
                        // across the width, with 8dp gaps both horizontally and vertically.
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Each chip is marked selected by comparing its own preset with
                            // state.selectedPreset. As a result, at most one chip is highlighted
                            // at a time. Tapping a chip only reports the preset through
                            // onSelectPreset, and the highlight moves only once the new state
                            // comes back.
                            PresetChip(
                                label = stringResource(id = R.string.preset_1v1_bot),
                                selected = state.selectedPreset == MatchPreset.ONE_VS_BOT,
                                onClick = { onSelectPreset(MatchPreset.ONE_VS_BOT) },
                                tag = "preset_1v1_bot"
                            )
                            PresetChip(
                                label = stringResource(id = R.string.preset_4p_bots),
                                selected = state.selectedPreset == MatchPreset.ONE_VS_THREE_BOTS,
                                onClick = { onSelectPreset(MatchPreset.ONE_VS_THREE_BOTS) },
                                tag = "preset_1v3_bots"
                            )
                            PresetChip(
                                label = stringResource(id = R.string.preset_2p_local),
                                selected = state.selectedPreset == MatchPreset.TWO_PLAYERS,
                                onClick = { onSelectPreset(MatchPreset.TWO_PLAYERS) },
                                tag = "preset_2p"
                            )
                            PresetChip(
                                label = stringResource(id = R.string.preset_3p_local),
                                selected = state.selectedPreset == MatchPreset.THREE_PLAYERS,
                                onClick = { onSelectPreset(MatchPreset.THREE_PLAYERS) },
                                tag = "preset_3p"
                            )
                            PresetChip(
                                label = stringResource(id = R.string.preset_4p_local),
                                selected = state.selectedPreset == MatchPreset.FOUR_PLAYERS,
                                onClick = { onSelectPreset(MatchPreset.FOUR_PLAYERS) },
                                tag = "preset_4p"
                            )
                        }
                    }
                }

                // The seats are laid out as a two-by-two grid made of two Rows, with RED and GREEN
                // on top and BLUE and YELLOW below.
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(id = R.string.lobby_subtitle),
                        modifier = Modifier.padding(horizontal = 4.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // A color that has no entry in state.seats is shown as OFF, so a partial
                        // map still draws all four cards. Tapping a card passes only its color to
                        // onCycleSeat, and the caller decides which SeatType comes next.
                        SeatConfigCard(
                            color = PlayerColor.RED,
                            seatType = state.seats[PlayerColor.RED] ?: SeatType.OFF,
                            onClick = { onCycleSeat(PlayerColor.RED) },
                            modifier = Modifier.weight(1F)
                        )
                        SeatConfigCard(
                            color = PlayerColor.GREEN,
                            seatType = state.seats[PlayerColor.GREEN] ?: SeatType.OFF,
                            onClick = { onCycleSeat(PlayerColor.GREEN) },
                            modifier = Modifier.weight(1F)
                        )
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        SeatConfigCard(
                            color = PlayerColor.BLUE,
                            seatType = state.seats[PlayerColor.BLUE] ?: SeatType.OFF,
                            onClick = { onCycleSeat(PlayerColor.BLUE) },
                            modifier = Modifier.weight(1F)
                        )
                        SeatConfigCard(
                            color = PlayerColor.YELLOW,
                            seatType = state.seats[PlayerColor.YELLOW] ?: SeatType.OFF,
                            onClick = { onCycleSeat(PlayerColor.YELLOW) },
                            modifier = Modifier.weight(1F)
                        )
                    }
                }

                // Together with the column's 18dp spacing, this spacer adds a little extra room
                // above the start button.
                Spacer(modifier = Modifier.height(4.dp))

                // The start button is enabled only when state.canStartMatch is true. The screen
                // itself does not check the seat setup, so the rule for when a match may start
                // lives wherever that flag is computed.
                Button(
                    onClick = onStartMatch,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp)
                        .testTag("start_match_button"),
                    enabled = state.canStartMatch,
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    ),
                    contentPadding = PaddingValues(horizontal = 24.dp, vertical = 16.dp)
                ) {
                    // The button label is supplied by startMatchButtonContent, which is called
                    // inside the Button's row-scoped content lambda.
                    startMatchButtonContent()
                }

                // The footer follows the start button inside the scrolling column, so on a short
                // screen it is reached by scrolling rather than being pinned to the bottom.
                Spacer(modifier = Modifier.height(6.dp))
                BrandFooter()
            }
        }
    }
}

/**
 * Draws a small two-by-two grid of rounded color squares on a bordered, shadowed surface. With
 * 14dp squares, a 4dp gap and 6dp padding, the inner size works out to 6 + 14 + 4 + 14 + 6 = 44dp
 * on each side. The square order, red then green on top and blue then yellow below, mirrors the
 * seat grid. The colors come from the ludo palette's main tone for each player, so the emblem
 * follows theme changes.
 */
@Composable
private fun FourColorLudoEmblem() {
    val ludoColors = LocalLudoColors.current
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        shadowElevation = 3.dp,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Column(
            modifier = Modifier.padding(6.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .size(14.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(ludoColors.red.main)
                )
                Box(
                    modifier = Modifier
                        .size(14.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(ludoColors.green.main)
                )
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .size(14.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(ludoColors.blue.main)
                )
                Box(
                    modifier = Modifier
                        .size(14.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(ludoColors.yellow.main)
                )
            }
        }
    }
}

/**
 * Wraps a Material FilterChip with the lobby's rounded shape and primary-container colors for the
 * selected state. The chip holds no selection state of its own: selected comes from the caller,
 * and onClick is passed straight through. The tag is applied as a test tag so UI tests can target
 * each preset. The minimum height of 42dp keeps the chips a consistent size when FlowRow wraps
 * them onto several lines.
 */
@Composable
private fun PresetChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    tag: String
) {
    val shape = RoundedCornerShape(14.dp)
    val colors = FilterChipDefaults.filterChipColors(
        selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
        selectedLabelColor = MaterialTheme.colorScheme.onPrimaryContainer
    )

    FilterChip(
        selected = selected,
        onClick = onClick,
        label = {
            Text(
                text = label,
                style = MaterialTheme.typography.labelLarge
            )
        },
        modifier = Modifier
            .heightIn(min = 42.dp)
            .testTag(tag),
        shape = shape,
        colors = colors
    )
}

/**
 * Shows one seat as a clickable card whose look depends on whether the seat is OFF or taken by a
 * human or a bot. Any seat other than OFF counts as active and is drawn with the player's palette:
 * a soft container, a main-colored border and avatar, and rim-colored label text. Inactive seats
 * fall back to muted surface colors. Background and border colors animate over 200ms, so cycling a
 * seat fades between states instead of snapping. Each animation label includes the color name, so
 * every card's animations are told apart, for example "seat_bg_RED".
 */
@Composable
private fun SeatConfigCard(
    color: PlayerColor,
    seatType: SeatType,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val ludoColors = LocalLudoColors.current
    // Every palette field used below (main, softContainer, onMain, rim) comes from this one
    // per-color lookup.
    val palette = ludoColors.forPlayer(color)
    val isActive = seatType != SeatType.OFF

    // The inactive background is surfaceVariant at 55% alpha. An OFF seat therefore reads as empty
    // while still sitting on the gradient backdrop.
    val targetContainer = if (isActive) {
        palette.softContainer
    } else {
        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55F)
    }
    val containerColor by animateColorAsState(
        targetValue = targetContainer,
        animationSpec = tween(200),
        label = "seat_bg_${color.name}"
    )

    val targetBorder = if (isActive) palette.main else MaterialTheme.colorScheme.outlineVariant
    val borderColor by animateColorAsState(
        targetValue = targetBorder,
        animationSpec = tween(200),
        label = "seat_border_${color.name}"
    )

    // Both when expressions cover every SeatType. Adding a new seat type means giving it a label
    // and an icon here.
    val seatLabel = when (seatType) {
        SeatType.HUMAN -> stringResource(id = R.string.seat_human)
        SeatType.BOT -> stringResource(id = R.string.seat_bot)
        SeatType.OFF -> stringResource(id = R.string.seat_off)
    }

    val seatIcon = when (seatType) {
        SeatType.HUMAN -> Icons.Rounded.Person
        SeatType.BOT -> Icons.Rounded.SmartToy
        SeatType.OFF -> Icons.Rounded.Block
    }

    val cardShape = RoundedCornerShape(20.dp)

    // The clip comes before clickable so the press ripple is cut to the rounded card shape instead
    // of spilling over the corners. Role.Button tells accessibility services that the card acts as
    // a button. The lowercased color name gives tags such as "seat_card_red" for RED.
    Surface(
        modifier = modifier
            .clip(cardShape)
            .testTag("seat_card_${color.name.lowercase()}")
            .clickable(role = Role.Button, onClick = onClick),
        shape = cardShape,
        color = containerColor,
        shadowElevation = if (isActive) 3.dp else 0.dp,
        border = BorderStroke(width = if (isActive) 2.dp else 1.dp, color = borderColor)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The 36dp circular avatar is filled with the player's main color when active and with
            // a faint outline color when OFF. The icon tint changes in step so it stays readable
            // on that fill.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(
                        if (isActive) {
                            palette.main
                        } else {
                            MaterialTheme.colorScheme.outline.copy(alpha = 0.35F)
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The icon has no content description because the color name and seat label beside
                // it already describe the seat in text.
                Icon(
                    imageVector = seatIcon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = if (isActive) {
                        palette.onMain
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    }
                )
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The color name is always shown, even for OFF seats, so every card can be
                // identified whatever its state.
                Text(
                    text = playerColorName(color),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface
                )
                Text(
                    text = seatLabel,
                    style = MaterialTheme.typography.labelMedium,
                    color = if (isActive) palette.rim else MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/**
 * Maps each PlayerColor to its localized display name through string resources. Because it reads
 * resources, it must be called from a composable. The when expression covers all four colors, so
 * adding a color will not compile until a string is provided for it.
 */
@Composable
fun playerColorName(color: PlayerColor): String {
    return when (color) {
        PlayerColor.RED -> stringResource(R.string.color_red)
        PlayerColor.GREEN -> stringResource(R.string.color_green)
        PlayerColor.YELLOW -> stringResource(R.string.color_yellow)
        PlayerColor.BLUE -> stringResource(R.string.color_blue)
    }
}

/**
 * The start button's label, composed inside the Button's row-scoped content.
 */
@Composable
fun startMatchButtonContent() {
    Text(
        text = stringResource(id = R.string.action_start_match),
        style = MaterialTheme.typography.titleMedium
    )
}
