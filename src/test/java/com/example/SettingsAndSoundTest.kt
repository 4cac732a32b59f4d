/*
 * Robolectric tests that launch the app twice per test through ActivityScenario, so a setting
 * changed in the first run must still hold in the second. They cover the sound toggle, by checking
 * which cue files the app's SoundPool played, and the theme choice, by sampling a rendered pixel.
 * A third test checks the WAV header that LudoSoundPlayer writes around its synthesized samples.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.SoundPool
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.example.game.LudoHapticEvent
import com.example.game.LudoSoundPlayer
import com.example.game.LudoUiState
import com.example.game.LudoViewModel
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSoundPool

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class SettingsAndSoundTest {
    /**
     * The rule starts no activity of its own; each launch call creates one, so a test can start
     * the app more than once.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var activity: MainActivity

    private val state: LudoUiState get() = ViewModelProvider(activity)[LudoViewModel::class.java].uiState.value

    /** Starts the app and waits until the stored settings have reached the view model. */
    private fun launch(settled: (LudoUiState) -> Boolean): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { scenario ->
            scenario.onActivity { activity = it }
            // Stored settings arrive asynchronously, so this retries up to 200 times, sleeping 10
            // ms of real time and draining the main looper each time, until the predicate holds.
            repeat(200) { if (!settled(state)) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
            rule.waitForIdle()
            assertTrue(settled(state))
        }

    private fun tap(tag: String) {
        rule.tapTag(tag)
        rule.waitForIdle()
    }

    /**
     * The file the test expects for each cue: for example DICE_ROLL maps to ludo_sfx/dice_roll.wav
     * under the cache directory.
     */
    private fun cuePath(event: LudoHapticEvent) = File(activity.cacheDir, "ludo_sfx/${event.name.lowercase()}.wav").absolutePath

    /** The sound pool of the running app, with every cue it has prepared reported as loaded. */
    private fun loadedSoundPool(): ShadowSoundPool {
        // The player's soundIds and soundPool fields are private, so they are read by reflection.
        fun field(name: String) = LudoSoundPlayer::class.java.getDeclaredField(name).apply { isAccessible = true }.get(activity.soundPlayer)
        val ids = field("soundIds") as Map<*, *>
        // Waits up to 500 × 10 ms for one sound id per LudoHapticEvent before reporting the paths
        // as loaded.
        repeat(500) { if (ids.size < LudoHapticEvent.entries.size) Thread.sleep(10) }
        // Each cue path is marked as loaded on the shadow pool so that later play calls on those
        // sounds can be checked per path.
        return shadowOf(field("soundPool") as SoundPool).apply { LudoHapticEvent.entries.forEach { notifyPathLoaded(cuePath(it), true) } }
    }

    private fun screenIsDark(): Boolean {
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // Pixel (4, 4) sits in the top-left background, and a luminance below 0.5 counts as a dark
        // theme.
        return Color.luminance(bitmap.getPixel(4, 4)) < 0.5f
    }

    @Test
    fun hapticsOffSilencesARollAndStaysOffWhileSwitchingOnPlaysTheChime() {
        // The first run needs sound on, turns it off, and then a roll must play no dice cue. The
        // second run needs the stored off value, showing that the choice was kept.
        launch { it.hapticsEnabled }.use {
            val pool = loadedSoundPool()
            tap("lobby_toggle_haptics")
            tap("start_match_button")
            tap("ludo_dice_button")
            assertTrue(pool.getPathPlaybacks(cuePath(LudoHapticEvent.DICE_ROLL)).isEmpty())
        }
        launch { !it.hapticsEnabled }.use {
            val pool = loadedSoundPool()
            tap("lobby_toggle_haptics")
            // Switching sound back on plays the chime cue straight away.
            assertTrue(pool.wasPathPlayed(cuePath(LudoHapticEvent.SOUND_ON_CHIME)))
            tap("start_match_button")
            tap("ludo_dice_button")
            assertTrue(pool.wasPathPlayed(cuePath(LudoHapticEvent.DICE_ROLL)))
        }
    }

    @Test
    fun theThemeFollowsTheSystemUntilToggledAndTheChoiceIsKept() {
        // Puts the emulated system into night mode, so following the system means dark.
        RuntimeEnvironment.setQualifiers("+night")
        // With no override set, the screen follows the system and is dark; the toggle makes it
        // light. The relaunch requires a stored override of false and a light screen.
        launch { it.darkThemeOverride == null }.use {
            assertTrue(screenIsDark())
            tap("lobby_toggle_theme")
            assertFalse(screenIsDark())
        }
        launch { it.darkThemeOverride == false }.use { assertFalse(screenIsDark()) }
    }

    @Test
    fun aSynthesizedCueEncodesToAValidWavHeader() {
        val samples = LudoSoundPlayer.synthesizeForEvent(LudoHapticEvent.TOKEN_HOP)
        val wav = LudoSoundPlayer.encodePcmToWav(samples)
        val header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
        fun tag(at: Int) = String(wav, at, 4, Charsets.US_ASCII)
        val dataBytes = samples.size * 2
        assertEquals(listOf("RIFF", "WAVE", "fmt ", "data"), listOf(tag(0), tag(8), tag(12), tag(36)))
        // The checks fit mono 16-bit PCM at 44,100 Hz: byte rate 44,100 × 2 = 88,200, format chunk
        // size 16, and a RIFF size of 36 plus the data bytes. For n samples, data is 2n bytes and
        // the file is 44 + 2n bytes.
        assertEquals(listOf(36 + dataBytes, 16, 44_100, 88_200, dataBytes), listOf(4, 16, 24, 28, 40).map { header.getInt(it) })
        // Audio format 1 (PCM), 1 channel, block align 2 and 16 bits per sample.
        assertEquals(listOf<Short>(1, 1, 2, 16), listOf(20, 22, 32, 34).map { header.getShort(it) })
        assertEquals(44 + dataBytes, wav.size)
    }
}
