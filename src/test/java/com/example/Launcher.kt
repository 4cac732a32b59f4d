/*
 * Launcher: does the Android device's part for the app. It starts the real MainActivity under
 * Robolectric, performs the taps named in -Dtaps (comma separated test tags, or token:COLOR:id for
 * a board token, tapped at its place on the board), lets the app's own timers run after each one,
 * then prints the texts on the screen and saves a PNG of it as target/launcher-step-N.png.
 * Default `mvn -B test` skips it; the README gives its command.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.example.game.LudoViewModel
import com.example.game.PlayerColor
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class Launcher {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        val taps = System.getProperty("taps").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        runTimers()
        report(0, "start")
        taps.forEachIndexed { index, tap ->
            if (tap.startsWith("token:")) tapToken(tap) else rule.tapTag(tap)
            runTimers()
            report(index + 1, tap)
        }
    }

    /** Runs the view model's delays and the screen's animations for a few seconds of app time. */
    private fun runTimers(millis: Long = 4000) {
        repeat((millis / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            rule.mainClock.advanceTimeBy(50)
        }
        rule.waitForIdle()
    }

    private fun tapToken(tap: String) {
        val (_, colorName, id) = tap.split(':')
        val state = ViewModelProvider(rule.activity)[LudoViewModel::class.java].uiState.value
        val token = state.tokens.first { it.color == PlayerColor.valueOf(colorName.uppercase()) && it.id == id.toInt() }
        rule.tapToken(token)
    }

    private fun report(step: Int, label: String) {
        println("== step $step: $label")
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { printTexts(it) }
        // Draws every window (the activity and any dialog) at its place on the screen.
        val screen = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val windows = WindowManagerGlobal.getInstance()
        windows.viewRootNames.map { windows.getRootView(it) }.forEach { view ->
            val place = IntArray(2).also { view.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(place[0].toFloat(), place[1].toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        val file = File("target", "launcher-step-$step.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screen saved to ${file.path}")
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("   ${it.text}") }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("   [$it]") }
        node.children.forEach { printTexts(it) }
    }
}
