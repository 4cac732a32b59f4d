package com.example

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.example.game.LudoBoardGeometry
import com.example.game.Token

/** Taps the node with this test tag, scrolled into view first when it lies in a scrolling column. */
fun SemanticsNodeInteractionsProvider.tapTag(tag: String) {
    onNodeWithTag(tag).apply { runCatching { performScrollTo() } }.performClick()
}

/** Taps a token at its place on the board, whose canvas lies 6 dp inside the frame, 15 cells wide. */
fun SemanticsNodeInteractionsProvider.tapToken(token: Token) {
    val place = LudoBoardGeometry.coordinateFor(token)
    onNodeWithTag("ludo_board").performTouchInput {
        val inset = 6.dp.toPx()
        val cell = (width - 2 * inset) / 15f
        click(Offset(inset + place.x * cell, inset + place.y * cell))
    }
}
