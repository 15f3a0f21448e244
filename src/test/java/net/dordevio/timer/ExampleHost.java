/*
 * Runnable walkthrough of the host side. It asserts nothing and prints each answer instead. It
 * launches MainActivity from a view link, asks for the initial URL before resume, and turns
 * keep-awake on. It then counts down 3, 2, 1 with recorded clips before any voice is installed.
 * Next it installs a US voice, speaks two numbers through the engine, stops, saves state and
 * destroys the activity. Each module call is followed by idle(), so queued main-looper work has
 * run before its result is printed.
 */
package net.dordevio.timer;

import static org.robolectric.Shadows.shadowOf;

import app.media.MediaPlayerHolder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.WindowManager;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, run by the README's start command: starts MainActivity and calls its modules
 * as the app's JavaScript would, printing what comes back at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void run() {
    final Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dordevio-timer://start?seconds=90"));
    final ActivityController<MainActivity> controller =
        Robolectric.buildActivity(MainActivity.class, link).create();
    final MainActivity activity = controller.get();

    // Registered before resume, so the URL line is printed during resume below, not here.
    activity.intentModule.getInitialURL(url -> System.out.println("initial URL: " + url));
    controller.start().resume();

    activity.keepAwake.setKeepAwake(true);
    idle();
    final int flags = activity.getWindow().getAttributes().flags;
    System.out.println("keep screen on: " + ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));

    // The device: every clip lasts 400 ms and is ready after 10 ms.
    ShadowMediaPlayer.addMediaInfo(
        DataSource.toDataSource("MediaDataSource"), new ShadowMediaPlayer.MediaInfo(400, 10));
    final VoiceCountModule voice = activity.voiceCount;
    voice.prepare("en");
    idle();
    final TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
    // Init is completed by hand through the engine's listener; the module will not speak until it
    // has this result.
    shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    idle();
    for (final int n : new int[] {3, 2, 1}) {
      // Volume is 0.5 + n / 10, so clips 3, 2 and 1 play at volumes 0.8, 0.7 and 0.6.
      voice.speak(n, "en", 0.5 + n / 10.0);
      idle();
      // The player is read through reflection from the module's recordings holder.
      System.out.println("clip " + n + " plays at volume " + shadowOf(ReflectionHelpers.<MediaPlayerHolder>getField(voice, "recordings").player).getLeftVolume());
      // Advancing 500 ms lets each 400 ms clip, which is ready after 10 ms, finish before the next
      // count.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // With a matching local voice installed, the next prepare selects it, and counts go to the
    // engine instead of to clips.
    ShadowTextToSpeech.addVoice(new Voice("en-us-x-local", Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, null));
    voice.prepare("en");
    idle();
    for (final int n : new int[] {12, 12345}) {
      voice.speak(n, "en", 1.0);
      idle();
      // The rate is read by reflection from the engine's parameter bundle as a whole-number
      // percentage, and dividing by 100 prints it as a multiplier.
      final int rate = ReflectionHelpers.<Bundle>getField(engine, "mParams").getInt(TextToSpeech.Engine.KEY_PARAM_RATE);
      System.out.println("spoken: " + shadowOf(engine).getLastSpokenText() + " at rate " + rate / 100f);
    }
    voice.stop();
    idle();
    System.out.println("stopped: " + shadowOf(engine).isStopped());

    final Bundle state = new Bundle();
    // The printed keys include the lifecycle provider's key registered in onCreate.
    controller.pause().saveInstanceState(state);
    System.out.println("saved state keys: " + String.join(", ", state.keySet()));
    // Destroying the activity invalidates the modules, and the last printed line shows the result
    // as the engine being shut down.
    controller.stop().destroy();
    idle();
    System.out.println("engine shut down: " + shadowOf(engine).isShutdown());
  }
}
