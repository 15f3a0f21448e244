/*
 * Bridges a JavaScript "VoiceCount" module to Android text-to-speech. It speaks counted numbers
 * with an installed offline voice or, when none can be set, plays them through a MediaPlayerHolder
 * built from a per-language ".bank" asset. Every bridge method hands its work to a main-looper
 * handler, so engine, voice, recording and utterance state are changed from posted work on that
 * thread. forwardPrepare loads the bank and either creates the engine or picks the voice again,
 * and a speak request is dropped unless its tag matches the last prepared tag. Requests older than
 * one second are discarded instead of being spoken late.
 */
package net.dordevio.timer

import app.media.DeferredCall
import app.media.EngineListener
import app.media.LocaleMatch
import app.media.MediaPlayerHolder
import app.media.VoiceCount
import app.media.VoiceCountTask
import app.media.VoiceErrorTask
import app.media.VoiceRank

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TtsSpan

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale

import kotlin.math.min

class VoiceCountModule(context: ReactApplicationContext)
    : ReactContextBaseJavaModule(context) {
    val handler = Handler(Looper.getMainLooper())
    private var engine: TextToSpeech? = null
    private var ready = false
    private var hasVoice = false
    private var recordings: MediaPlayerHolder? = null
    /**
     * Incremented for each utterance, and its string form is the utterance id, so errors reported
     * for older utterances fail the check in speechFailed and are ignored.
     */
    private var utteranceId = 0L
    /**
     * The request being spoken, kept so that a failure can fall back to the recordings; it is
     * cleared on stop or failure.
     */
    private var lastUtterance: VoiceCount? = null
    private var requestedTag: String? = null
    override fun getName() = "VoiceCount"
    @ReactMethod fun speak(number: Double, languageTag: String, volume: Double) {
        // The double from JavaScript is truncated to a whole number, e.g. 3.9 becomes 3.
        val m = VoiceCount(number.toLong(), volume.toFloat())
        handler.post { forwardSpeak(languageTag, this, m) }
    }
    @ReactMethod fun prepare(languageTag: String) {
        handler.post(VoiceErrorTask(this, languageTag, 0))
    }
    @ReactMethod fun stop() {
        handler.post(VoiceCountTask(this, 1))
    }
    override fun invalidate() {
        handler.post(VoiceCountTask(this, 0))
        super.invalidate()
    }
    private fun initialized(status: Int) {
        // A null engine means it was shut down before the init callback arrived, so the result is
        // ignored.
        val e = this.engine ?: return
        // On failure the engine is discarded, so the next forwardPrepare builds a new one.
        if (status != TextToSpeech.SUCCESS) {
            e.shutdown()
            this.engine = null
            return
        }
        this.ready = true
        e.setOnUtteranceProgressListener(EngineListener(this))
        prepareVoice(e)
    }
    /**
     * Acts only on the current utterance id. It marks the voice unusable so later counts go to the
     * recordings, and replays this number from them if the request is under one second old.
     * speakIfCurrent also calls it when speak returns ERROR at once.
     */
    fun speechFailed(id: String) {
        if (id == utteranceId.toString()) {
            lastUtterance?.let { m ->
                lastUtterance = null
                hasVoice = false
                if (SystemClock.elapsedRealtime() - m.requestedAt < 1000) {
                    recordings?.record(m.number, m.volume, m.requestedAt)
                }
            }
        }
    }
    /**
     * A requested "no" also matches voices whose language is "nb"; any other pair must be equal.
     */
    private fun languageMatches(a: String, b: String) = a == b || (b == "no" && a == "nb")
    private fun prepareVoice(e: TextToSpeech) {
        val locale = Locale.forLanguageTag(requestedTag ?: return)
        // installed offline voices for the language, in order of preference
        val voiceList = (e.voices ?: emptyList<Voice>()).filter { v ->
            languageMatches(v.locale.language, locale.language) &&
                !v.isNetworkConnectionRequired && "notInstalled" !in (v.features ?: emptySet<String>())
        }.sortedWith(
            VoiceRank(3, VoiceRank(1, VoiceRank(2, LocaleMatch(VoiceRank(0, locale), locale))))
        )
        // any stops at the first voice that setVoice accepts, so the best-ranked usable voice is
        // kept; an empty list leaves hasVoice false.
        hasVoice = voiceList.any { voice -> e.setVoice(voice) == TextToSpeech.SUCCESS }
    }
    private fun speakIfCurrent(m: VoiceCount) {
        // Example: a request made at 5000 ms and handled at 5600 ms has age 600 and is spoken;
        // handled at 6200 ms, its age is 1200 and it is silently dropped.
        val age = SystemClock.elapsedRealtime() - m.requestedAt
        when {
            age < 1000 -> {
                val e = engine
                when {
                    // Any number except 1 is skipped while the recordings holder has a player or
                    // the voice is mid-utterance, while 1 goes through and replaces current speech
                    // via QUEUE_FLUSH.
                    m.number != 1L && ((recordings?.player != null) ||
                        (hasVoice && e?.isSpeaking == true)) -> Unit
                    hasVoice && e != null -> {
                        recordings?.release()
                        val utterance = SpannableString(m.number.toString())
                        // Longer numbers are read faster: 7 gives rate 1.15, and 12345 is capped
                        // at 4 characters for rate 1.6.
                        val digits = min(utterance.length, 4)
                        e.setSpeechRate(1 + 0.15f * digits)
                        // The cardinal span makes the engine read the text as one number rather
                        // than digit by digit.
                        val span = TtsSpan.CardinalBuilder(m.number).build()
                        utterance.setSpan(span, 0, utterance.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val args = Bundle().apply { putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, m.volume) }
                        utteranceId++
                        val id = utteranceId.toString()
                        lastUtterance = m
                        if (e.speak(utterance, TextToSpeech.QUEUE_FLUSH, args, id) == TextToSpeech.ERROR) {
                            speechFailed(id)
                        }
                    }
                    else -> recordings?.record(m.number, m.volume, m.requestedAt)
                }
            }
        }
    }
    private fun stopPlayback() {
        lastUtterance = null
        // stop is only called on an engine that finished initializing successfully.
        if (ready) engine?.stop()
        recordings?.release()
    }

    companion object {
        @JvmStatic fun forwardInit(module: VoiceCountModule, status: Int) {
            module.initialized(status)
        }
        @JvmStatic fun forwardPrepare(module: VoiceCountModule, tag: String) {
            val e = module.engine
            if (module.requestedTag != tag) {
                module.stopPlayback()
                module.hasVoice = false
                module.requestedTag = tag
                // A missing or unreadable asset gives null, which leaves recordings unset.
                val data = try {
                    module.reactApplicationContext.assets.open(tag +
                    ".bank").use { it.readBytes() }
                } catch (e: IOException) {
                    null
                }
                var recordings: MediaPlayerHolder? = null
                // The bank must start with 102 little-endian ints (408 bytes) of offsets. The
                // first offset must point just past this header, the last must equal the file
                // size, and each must exceed the one before, so they bound 101 back-to-back
                // slices; otherwise no recordings are used.
                if (data != null && data.size >= 408) {
                    val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
                    val offsets = IntArray(102) { buffer.int }
                    if (offsets[0] == 408 && offsets.last() == data.size
                        ) {
                        var sorted = true
                        for (x in offsets.indices) if (x != 0 && offsets[x - 1] >= offsets[x]) {
                            sorted = false
                            break
                        }
                        if (sorted) recordings = MediaPlayerHolder(data, offsets)
                    }
                }
                module.recordings = recordings
            }
            // The engine reference was read before the tag check. A new engine reports its init
            // status by posting to the main handler, and if the engine exists but is not yet
            // ready, initialized picks the voice later.
            if (e == null) {
                module.engine = TextToSpeech(module.reactApplicationContext) {
                    status -> module.handler.post(DeferredCall(status, 0, module))
                }
            } else if (module.ready) {
                module.prepareVoice(e)
            }
        }
        private fun forwardSpeak(tag: String, module: VoiceCountModule, m: VoiceCount) {
            if (tag == module.requestedTag) module.speakIfCurrent(m)
        }
        @JvmStatic fun forwardStop(module: VoiceCountModule) {
            module.stopPlayback()
        }
        /**
         * This also clears ready before shutdown, so a later forwardPrepare starts again with a
         * fresh engine.
         */
        @JvmStatic fun forwardInvalidate(module: VoiceCountModule) {
            module.stopPlayback()
            module.recordings = null
            module.ready = false
            module.engine?.shutdown()
            module.engine = null
        }
    }
}
