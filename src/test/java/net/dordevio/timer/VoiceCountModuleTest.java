/*
 * Robolectric tests of VoiceCountModule, driven through a real MainActivity, with two shadows
 * replacing framework behaviour. Engine records the spoken text and returns a speak result the
 * test can set. Player records the data source and the playback speed. Each test prepares the
 * engine with the helper, speaks counts and idles the main looper. It then inspects the engine
 * shadow, the clip holder read by reflection, or the exact bytes handed to the player. The
 * shadows' static fields are reset in start() so that no test sees values left by another.
 */
package net.dordevio.timer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.media.MediaCompletionListener;
import app.media.MediaErrorListener;
import app.media.MediaPlayerHolder;
import app.media.MediaPreparedListener;

import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Spanned;
import android.text.style.TtsSpan;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VoiceCountModuleTest.Engine.class, VoiceCountModuleTest.Player.class})
public class VoiceCountModuleTest {
  /** The device's engine: keeps the text with its spans, and can fail to speak. */
  @Implements(TextToSpeech.class)
  public static class Engine extends ShadowTextToSpeech {
    /**
     * The last text passed to speak, kept as a CharSequence so that its TtsSpans can be inspected.
     */
    static CharSequence spoken;
    /**
     * The value speak returns. Setting it to ERROR makes the module fall back to a clip.
     */
    static int result;

    @Implementation
    @Override
    protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
      spoken = text;
      // The superclass still records the call, so getLastSpokenText and getLastParams keep
      // working.
      super.speak(text, queueMode, params, utteranceId);
      return result;
    }
  }

  /** The device's player: keeps the clip it was given and the speed it was asked for. */
  @Implements(MediaPlayer.class)
  public static class Player extends ShadowMediaPlayer {
    /**
     * The last clip source given to any player; played() reads it back.
     */
    static MediaDataSource source;
    static float speed;

    @Implementation
    @Override
    protected void setDataSource(MediaDataSource dataSource) throws IOException {
      source = dataSource;
      super.setDataSource(dataSource);
    }

    /**
     * Does not call the superclass; it only records the requested speed.
     */
    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
      speed = params.getSpeed();
    }
  }

  private ActivityController<MainActivity> controller;
  private VoiceCountModule module;

  @Before
  public void start() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    module = controller.get().voiceCount;
    Engine.spoken = null;
    Engine.result = TextToSpeech.SUCCESS;
    Player.source = null;
    // Every clip lasts 400 ms and is ready after 10 ms unless a test changes this.
    clipInfo(400, 10);
  }

  private static void clipInfo(int durationMs, int prepareMs) {
    ShadowMediaPlayer.addMediaInfo(
        DataSource.toDataSource("MediaDataSource"), new ShadowMediaPlayer.MediaInfo(durationMs, prepareMs));
  }

  private static void idle() {
    shadowOf(getMainLooper()).idle();
  }

  private static void idleFor(int ms) {
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  // Creates the engine, then reports the given init status through its listener, and idles after
  // each step so that posted work has run.
  private TextToSpeech prepare(String tag, int status) {
    module.prepare(tag);
    idle();
    final TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
    shadowOf(engine).getOnInitListener().onInit(status);
    idle();
    return engine;
  }

  private static void addVoice(String name, Locale locale, int quality, int latency, boolean network, String... features) {
    ShadowTextToSpeech.addVoice(
        new Voice(name, locale, quality, latency, network, new HashSet<>(Arrays.asList(features))));
  }

  private MediaPlayerHolder holder() {
    // Reads the module's recordings field by reflection. The field is null after destroy.
    return ReflectionHelpers.getField(module, "recordings");
  }

  private void speak(int number, float volume) {
    module.speak(number, "en", volume);
    idle();
  }

  /** Clip n of en.bank, as its header places it. */
  private byte[] clip(int n) throws IOException {
    try (InputStream in = controller.get().getAssets().open("en.bank")) {
      final byte[] bank = in.readAllBytes();
      final ByteBuffer offsets = ByteBuffer.wrap(bank).order(ByteOrder.LITTLE_ENDIAN);
      // The bank starts with a little-endian int table. Clip n runs from the int at byte 4n to the
      // int at byte 4n + 4, so clip 2 uses the entries at bytes 8 and 12.
      return Arrays.copyOfRange(bank, offsets.getInt(4 * n), offsets.getInt(4 * n + 4));
    }
  }

  private static byte[] played() throws IOException {
    final byte[] bytes = new byte[(int) Player.source.getSize()];
    // Asking for 10 bytes more than the size still returns just the size, and a read at the end
    // gives -1, which matches Clip.readAt.
    assertEquals(bytes.length, Player.source.readAt(0, bytes, 0, bytes.length + 10));
    assertEquals(-1, Player.source.readAt(bytes.length, new byte[1], 0, 1));
    return bytes;
  }

  @Test
  public void preparesOnceAndSpeaksWithTheBestInstalledVoice() {
    // Each of the other voices differs in one way that the choice rejects or ranks lower: gb has
    // the wrong country, network needs the network, missing is not installed, posix has a variant,
    // normal has lower quality and a-slow has higher latency. fast beats fast-b by name.
    addVoice("gb", Locale.UK, Voice.QUALITY_VERY_HIGH, Voice.LATENCY_VERY_LOW, false);
    addVoice("network", Locale.US, Voice.QUALITY_VERY_HIGH, Voice.LATENCY_VERY_LOW, true);
    addVoice("missing", Locale.US, Voice.QUALITY_VERY_HIGH, Voice.LATENCY_VERY_LOW, false, "notInstalled");
    addVoice("posix", new Locale("en", "US", "POSIX"), Voice.QUALITY_VERY_HIGH, Voice.LATENCY_VERY_LOW, false);
    addVoice("normal", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_VERY_LOW, false);
    addVoice("a-slow", Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_HIGH, false);
    addVoice("fast-b", Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false);
    addVoice("fast", Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false);
    addVoice("nb", new Locale("nb", "NO"), Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false);
    final TextToSpeech engine = prepare("en-US", TextToSpeech.SUCCESS);
    // A second prepare with the same tag reuses the existing engine instead of creating another.
    module.prepare("en-US");
    idle();
    assertSame(engine, ShadowTextToSpeech.getLastTextToSpeechInstance());
    assertEquals("fast", shadowOf(engine).getCurrentVoice().getName());

    module.speak(12, "en-US", 0.5);
    idle();
    assertEquals("12", Engine.spoken.toString());
    // The text carries a cardinal TtsSpan, so 12 is marked to be read as a number.
    final TtsSpan[] spans = ((Spanned) Engine.spoken).getSpans(0, 2, TtsSpan.class);
    assertEquals(TtsSpan.TYPE_CARDINAL, spans[0].getType());
    // The two-digit count gets rate 130, while 12345 below gets 160, so longer numbers are spoken
    // faster.
    assertEquals(130, ReflectionHelpers.<Bundle>getField(engine, "mParams").getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
    assertEquals(0.5f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0);
    module.speak(12345, "en-US", 1);
    idle();
    assertEquals(160, ReflectionHelpers.<Bundle>getField(engine, "mParams").getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

    // Preparing for tag no switches the same engine to the nb voice.
    module.prepare("no");
    idle();
    assertEquals("nb", shadowOf(engine).getCurrentVoice().getName());
  }

  @Test
  public void failedInitDropsTheEngine() {
    final TextToSpeech first = prepare("en", TextToSpeech.ERROR);
    // A failed init shuts the engine down, so the next prepare creates a new one.
    assertTrue(shadowOf(first).isShutdown());
    module.prepare("en");
    idle();
    assertNotSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
  }

  @Test
  public void countsForAnotherTagOrTooOldAreNotSpoken() {
    addVoice("us", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false);
    prepare("en", TextToSpeech.SUCCESS);
    // A count for a tag other than the prepared one is dropped.
    module.speak(5, "de", 1);
    idle();
    module.speak(6, "en", 1);
    // The clock moves on a second before the looper runs the speak, so that count is too old and
    // is dropped as well.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    idle();
    assertNull(Engine.spoken);
  }

  @Test
  public void withoutVoiceClipsPlayAndOnlyAOneInterruptsThem() throws IOException {
    prepare("en", TextToSpeech.SUCCESS);
    // 101 lies past the bank's clips, so no player is created.
    speak(101, 1);
    assertNull(Player.source);
    speak(5, 0.25f);
    final MediaPlayer five = holder().player;
    assertEquals(0.25f, shadowOf(five).getLeftVolume(), 0);
    assertEquals(0.25f, shadowOf(five).getRightVolume(), 0);
    assertArrayEquals(clip(5), played());
    speak(6, 1);
    // A count of 6 while clip 5 is playing leaves clip 5's player untouched.
    assertSame(five, holder().player);
    speak(1, 1);
    // A count of 1 does replace it, and the old player ends up released.
    assertNotSame(five, holder().player);
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(five).getState());
    assertArrayEquals(clip(1), played());

    Player.source = null;
    // For fr no clip plays, even for a count of 5.
    module.prepare("fr");
    idle();
    module.speak(5, "fr", 1);
    idle();
    assertNull(Player.source);
  }

  @Test
  public void engineErrorsFallBackToTheClipWhileTheCountIsFresh() throws IOException {
    addVoice("us", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false);
    final TextToSpeech engine = prepare("en", TextToSpeech.SUCCESS);
    final UtteranceProgressListener listener = shadowOf(engine).getUtteranceProgressListener();
    speak(7, 1);
    // An error for a different utterance id is ignored.
    listener.onError("0");
    idle();
    assertNull(Player.source);
    // The error for the current utterance, id 1 here, falls back to clip 7.
    listener.onError("1");
    idle();
    assertArrayEquals(clip(7), played());

    idleFor(500);
    module.prepare("en");
    idle();
    // When speak returns ERROR, the module plays clip 8 at once.
    Engine.result = TextToSpeech.ERROR;
    speak(8, 1);
    assertArrayEquals(clip(8), played());

    idleFor(500);
    module.prepare("en");
    idle();
    Engine.result = TextToSpeech.SUCCESS;
    Player.source = null;
    speak(9, 1);
    // Once the count is a second old, even the matching error, id 3, no longer falls back to a
    // clip.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    listener.onError("3");
    idle();
    assertNull(Player.source);
  }

  @Test
  public void clipPlaybackEndsLateStartsCompletionsAndErrors() {
    prepare("en", TextToSpeech.SUCCESS);
    // Preparing takes 1000 ms, so the clip would start late, and the holder drops it instead of
    // playing it.
    clipInfo(400, 1000);
    speak(2, 1);
    final MediaPlayer late = holder().player;
    idleFor(1000);
    assertNull(holder().player);
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(late).getState());

    // Longer clips get a higher playback speed: 1275 ms plays at 1.5 and 3400 ms at 2.
    clipInfo(1275, 10);
    speak(3, 1);
    idleFor(10);
    assertEquals(1.5f, Player.speed, 0.001f);
    assertTrue(holder().player.isPlaying());
    clipInfo(3400, 10);
    speak(1, 1);
    idleFor(10);
    assertEquals(2f, Player.speed, 0);
    // After the clip's full length has passed, completion releases the player.
    idleFor(3400);
    assertNull(holder().player);

    speak(4, 1);
    final MediaPlayer failing = holder().player;
    // A player error ends playback and releases that player.
    shadowOf(failing).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    assertNull(holder().player);
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(failing).getState());

    speak(5, 1);
    final MediaPlayerHolder holder = holder();
    final MediaPlayer current = holder.player;
    // Callbacks from a player that is no longer current have no effect, so the current player
    // stays in place.
    new MediaPreparedListener(holder, SystemClock.elapsedRealtime() - 1000).onPrepared(failing);
    new MediaCompletionListener(holder).onCompletion(failing);
    new MediaErrorListener(holder).onError(failing, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    assertSame(current, holder.player);
  }

  @Test
  public void stopEndsSpeechAndClipAndDestroyShutsTheEngineDown() {
    addVoice("us", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false);
    final TextToSpeech engine = prepare("en", TextToSpeech.SUCCESS);
    // ERROR sends count 5 to a clip, so both the engine and the player are active before stop.
    Engine.result = TextToSpeech.ERROR;
    speak(5, 1);
    assertFalse(shadowOf(engine).isStopped());
    assertNotNull(holder().player);
    module.stop();
    idle();
    assertTrue(shadowOf(engine).isStopped());
    assertNull(holder().player);
    // Destroy shuts the engine down and sets the holder to null.
    controller.pause().stop().destroy();
    idle();
    assertTrue(shadowOf(engine).isShutdown());
    assertNull(holder());
  }
}
