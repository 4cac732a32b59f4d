/*
 * Synthesizes five short game sound cues as 16-bit mono PCM at 44.1 kHz, writes each one to a WAV
 * file in the cache directory and loads it into a SoundPool, all on one background thread. play
 * tries the pooled sample first. If that sample is not loaded yet, or the pool returns no stream,
 * play queues a retry on the same thread, and the retry falls back to a blocking AudioTrack stream
 * of the cached or freshly synthesized PCM. Both threads check the released flag, so preparation
 * and playback stop once release has been called.
 */
package com.example.game

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.SoundPool
import android.util.Log
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.sin

/**
 * Plays short procedural Ludo sound cues (SoundPool first, streaming fallback).
 * All PCM is synthesized locally and cached as WAV files in the app cache directory.
 */
class LudoSoundPlayer(context: Context) {

    private val appContext = context.applicationContext
    /**
     * Being single-threaded, this executor runs preparation and every fallback in order, so a
     * fallback queued early waits for all sounds to be prepared, and fallbacks play one after
     * another.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * load returns an id before decoding finishes, so an id here is only playable once the
     * listener has also put it in loadedIds.
     */
    private val soundIds = ConcurrentHashMap<LudoHapticEvent, Int>()
    private val loadedIds = ConcurrentHashMap.newKeySet<Int>()
    /**
     * Shared by preparation and the fallback, so the fallback reuses PCM instead of synthesizing
     * it again.
     */
    private val pcmCache = ConcurrentHashMap<LudoHapticEvent, ShortArray>()

    /**
     * Volatile, so a release on the caller's thread is seen by the executor thread between events.
     */
    @Volatile
    private var released = false

    private val soundPool = SoundPool.Builder()
        .setMaxStreams(5)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build(),
        )
        .build()

    init {
        soundPool.setOnLoadCompleteListener { _, sampleId, status ->
            // A status of 0 means the sample loaded successfully.
            if (status == 0) {
                loadedIds.add(sampleId)
            }
        }
        // Queued before any play call can queue work, so a fallback always runs after preparation
        // has finished or stopped.
        executor.execute {
            if (released) return@execute
            // The result of mkdirs is ignored; if the directory is missing, writeBytes throws and
            // that event is only logged.
            val cacheDir = File(appContext.cacheDir, "ludo_sfx").apply { mkdirs() }
            LudoHapticEvent.entries.forEach { event ->
                if (released) return@execute
                // Failures are caught per event, so one failing cue does not stop the others from
                // being prepared.
                runCatching {
                    val samples = synthesizeForEvent(event)
                    pcmCache[event] = samples
                    // The file name comes from the lowercased enum name, for example
                    // dice_roll.wav, and is overwritten every time the player is constructed.
                    val wavFile = File(cacheDir, "${event.name.lowercase()}.wav").apply {
                        writeBytes(encodePcmToWav(samples))
                    }
                    // load returns 0 on failure, so only positive ids are recorded and failed
                    // events go straight to the fallback.
                    val id = soundPool.load(wavFile.absolutePath, 1)
                    if (id > 0) {
                        soundIds[event] = id
                    }
                }.onFailure { error ->
                    Log.w(TAG, "Failed to prepare sound ${event.name}", error)
                }
            }
        }
    }

    fun play(event: LudoHapticEvent) {
        if (released) return
        val id = soundIds[event]
        if (id != null && loadedIds.contains(id)) {
            val stream = soundPool.play(id, 1f, 1f, 1, 0, 1f)
            // A stream id of 0 means the pool could not start playback, so the cue drops through
            // to the queued retry.
            if (stream != 0) return
        }
        // The check is repeated on the executor because preparation may have finished loading the
        // sample by the time this task runs.
        executor.execute {
            if (released) return@execute
            val retryId = soundIds[event]
            if (retryId != null && loadedIds.contains(retryId) &&
                soundPool.play(retryId, 1f, 1f, 1, 0, 1f) != 0
            ) return@execute
            playStreamingFallback(event)
        }
    }

    private fun playStreamingFallback(event: LudoHapticEvent) {
        runCatching {
            // This synthesizes on demand when preparation failed or was stopped before caching
            // this event.
            val samples = pcmCache[event] ?: synthesizeForEvent(event).also { pcmCache[event] = it }
            val minBuffer = AudioTrack.getMinBufferSize(
                SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
            ).coerceAtLeast(4096)
            // The buffer is sized to hold the whole cue; for example, TOKEN_HOP has 4851 samples,
            // which is 9702 bytes and exceeds the 4096-byte floor.
            val bufferSize = maxOf(minBuffer, samples.size * Short.SIZE_BYTES)
            val track = AudioTrack.Builder()
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build(),
                )
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(SAMPLE_RATE)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build(),
                )
                .setBufferSizeInBytes(bufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
            if (track.state == AudioTrack.STATE_INITIALIZED) {
                track.play()
                track.write(samples, 0, samples.size, AudioTrack.WRITE_BLOCKING)
                // For TOKEN_HOP this gives 4851 * 1000 / 44100 = 110 ms plus 40 ms, so the thread
                // sleeps 150 ms before stopping the track.
                val durationMs = (samples.size * 1000L / SAMPLE_RATE) + 40L
                Thread.sleep(durationMs)
                track.stop()
            }
            // Runs whether or not the track initialized, so a failed build does not keep the
            // native track.
            track.release()
        }.onFailure { error ->
            Log.w(TAG, "Streaming fallback audio failed for ${event.name}", error)
        }
    }

    fun release() {
        released = true
        runCatching { soundPool.release() }
        // shutdown still runs queued tasks, but they return at their released check; a fallback
        // that is already sleeping finishes its cue.
        executor.shutdown()
    }

    companion object {
        private const val TAG = "LudoSoundPlayer"
        const val SAMPLE_RATE = 44_100

        /**
         * Builds a 44-byte RIFF/WAVE header followed by the samples, all little-endian, describing
         * mono 16-bit PCM at sampleRate.
         */
        internal fun encodePcmToWav(samples: ShortArray, sampleRate: Int = SAMPLE_RATE): ByteArray {
            val byteCount = samples.size * Short.SIZE_BYTES
            val buffer = ByteBuffer.allocate(44 + byteCount).order(ByteOrder.LITTLE_ENDIAN)
            buffer.put('R'.code.toByte())
            buffer.put('I'.code.toByte())
            buffer.put('F'.code.toByte())
            buffer.put('F'.code.toByte())
            // The RIFF chunk size counts everything after its own 8-byte header, which is 36
            // header bytes plus the data.
            buffer.putInt(36 + byteCount)
            buffer.put('W'.code.toByte())
            buffer.put('A'.code.toByte())
            buffer.put('V'.code.toByte())
            buffer.put('E'.code.toByte())
            buffer.put('f'.code.toByte())
            buffer.put('m'.code.toByte())
            buffer.put('t'.code.toByte())
            buffer.put(' '.code.toByte())
            // The fmt chunk is 16 bytes long, with format tag 1 for PCM and one channel.
            buffer.putInt(16)
            buffer.putShort(1)
            buffer.putShort(1)
            buffer.putInt(sampleRate)
            // The byte rate is sampleRate times the 2-byte block size, which is 88200 at 44.1 kHz.
            buffer.putInt(sampleRate * Short.SIZE_BYTES)
            buffer.putShort(Short.SIZE_BYTES.toShort())
            buffer.putShort(16)
            buffer.put('d'.code.toByte())
            buffer.put('a'.code.toByte())
            buffer.put('t'.code.toByte())
            buffer.put('a'.code.toByte())
            buffer.putInt(byteCount)
            samples.forEach { buffer.putShort(it) }
            return buffer.array()
        }

        /**
         * This when covers every enum entry with no else branch, so adding an event fails to
         * compile until it gets a synthesizer.
         */
        internal fun synthesizeForEvent(event: LudoHapticEvent): ShortArray = when (event) {
            LudoHapticEvent.DICE_ROLL -> synthesizeDiceRattle()
            LudoHapticEvent.TOKEN_HOP -> synthesizeTokenHop()
            LudoHapticEvent.CAPTURE_OR_HOME -> synthesizeCaptureChime()
            LudoHapticEvent.VICTORY -> synthesizeVictoryFanfare()
            LudoHapticEvent.SOUND_ON_CHIME -> synthesizeToggleChime()
        }

        /**
         * Scales the samples so the largest absolute value becomes peakRatio * 32767, for example
         * about 30145 at 0.92. All-silent input (peak at most 1e-6) becomes zeros, and empty input
         * stays empty.
         */
        private fun normalize(raw: DoubleArray, peakRatio: Double = 0.92): ShortArray {
            val peak = raw.maxOfOrNull { abs(it) } ?: 0.0
            val scale = if (peak > 1e-6) (Short.MAX_VALUE * peakRatio) / peak else 0.0
            return ShortArray(raw.size) { index ->
                (raw[index] * scale).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
            }
        }

        /** Staggered die rattle clicks. */
        private fun synthesizeDiceRattle(): ShortArray {
            val durationMs = 340
            // 44100 * 340 / 1000 gives 14994 samples.
            val count = SAMPLE_RATE * durationMs / 1_000
            val raw = DoubleArray(count)
            val clicks = listOf(
                0.0 to 640.0,
                0.072 to 860.0,
                0.148 to 720.0,
                0.228 to 980.0,
            )
            for (i in raw.indices) {
                val t = i.toDouble() / SAMPLE_RATE
                var s = 0.0
                for ((start, freq) in clicks) {
                    val alive = t - start
                    // Each click sounds only for a 70 ms window; the last click starts at 228 ms
                    // and ends at 298 ms, inside the 340 ms buffer.
                    if (alive !in 0.0..0.070) continue
                    // The attack reaches about 63% in roughly 1.1 ms and the decay halves about
                    // every 13 ms, which gives a sharp tick.
                    val attack = 1.0 - exp(-alive * 900.0)
                    val decay = exp(-alive * 52.0)
                    val env = attack * decay
                    s += env * (
                        sin(2 * PI * freq * alive) +
                            0.55 * sin(2 * PI * freq * 1.5 * alive) +
                            0.25 * sin(2 * PI * freq * 2.3 * alive)
                        )
                }
                raw[i] = s
            }
            return normalize(raw, peakRatio = 0.92)
        }

        private fun synthesizeTokenHop(): ShortArray {
            val durationMs = 110
            val count = SAMPLE_RATE * durationMs / 1_000
            val raw = DoubleArray(count)
            var phase = 0.0
            for (i in raw.indices) {
                // u runs from 0 to just under 1, so sin(PI * u) starts at zero and ends near zero,
                // giving no click at either end.
                val u = i.toDouble() / count
                val env = sin(PI * u) * exp(-u * 1.1)
                val freq = 520.0 + 420.0 * u
                // Phase is accumulated sample by sample, so the 520 to 940 Hz sweep stays
                // continuous; sin(2 * PI * freq * t) with a changing freq would jump.
                phase += 2 * PI * freq / SAMPLE_RATE
                raw[i] = env * (sin(phase) + 0.35 * sin(phase * 2.0))
            }
            return normalize(raw, peakRatio = 0.90)
        }

        private fun synthesizeCaptureChime(): ShortArray {
            val durationMs = 340
            val count = SAMPLE_RATE * durationMs / 1_000
            val raw = DoubleArray(count)
            // Notes have no end window; the first keeps decaying under the second until the buffer
            // ends.
            val notes = listOf(0.0 to 659.25, 0.100 to 987.77)
            for (i in raw.indices) {
                val t = i.toDouble() / SAMPLE_RATE
                var sample = 0.0
                for ((start, freq) in notes) {
                    val alive = t - start
                    if (alive < 0.0) continue
                    val attack = 1.0 - exp(-alive * 220.0)
                    val decay = exp(-alive * 9.5)
                    val env = attack * decay
                    sample += env * (sin(2 * PI * freq * alive) + 0.35 * sin(2 * PI * freq * 2.0 * alive))
                }
                raw[i] = sample
            }
            return normalize(raw, peakRatio = 0.94)
        }

        private fun synthesizeVictoryFanfare(): ShortArray {
            val durationMs = 780
            // 780 ms gives 34398 samples; the last note starts at 360 ms and rings for the
            // remaining 420 ms.
            val count = SAMPLE_RATE * durationMs / 1_000
            val raw = DoubleArray(count)
            val sequence = listOf(
                0.0 to 523.25,
                0.120 to 659.25,
                0.240 to 783.99,
                0.360 to 1046.50,
            )
            for (i in raw.indices) {
                val t = i.toDouble() / SAMPLE_RATE
                var sample = 0.0
                for ((start, freq) in sequence) {
                    val alive = t - start
                    if (alive < 0.0) continue
                    val attack = 1.0 - exp(-alive * 200.0)
                    val decay = exp(-alive * 5.8)
                    val env = attack * decay
                    sample += env * (
                        sin(2 * PI * freq * alive) +
                            0.35 * sin(2 * PI * freq * 2.0 * alive) +
                            0.15 * sin(2 * PI * freq * 3.0 * alive)
                        )
                }
                raw[i] = sample
            }
            return normalize(raw, peakRatio = 0.95)
        }

        private fun synthesizeToggleChime(): ShortArray {
            val durationMs = 160
            val count = SAMPLE_RATE * durationMs / 1_000
            val raw = DoubleArray(count)
            // The second note enters 55 ms in and overlaps the first for the rest of the 160 ms.
            val notes = listOf(0.0 to 698.46, 0.055 to 1046.50)
            for (i in raw.indices) {
                val t = i.toDouble() / SAMPLE_RATE
                var sample = 0.0
                for ((start, freq) in notes) {
                    val alive = t - start
                    if (alive < 0.0) continue
                    val attack = 1.0 - exp(-alive * 300.0)
                    val decay = exp(-alive * 18.0)
                    val env = attack * decay
                    sample += env * (sin(2 * PI * freq * alive) + 0.30 * sin(2 * PI * freq * 2.0 * alive))
                }
                raw[i] = sample
            }
            return normalize(raw, peakRatio = 0.92)
        }
    }
}
