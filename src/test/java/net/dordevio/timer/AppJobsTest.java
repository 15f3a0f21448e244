/*
 * Robolectric tests that run the app's native jobs through a real MainActivity. They cover the
 * keep-awake and fullscreen flags, delivery of the initial URL, saved state, key dispatch, startup
 * initializers, the dispatch executor's modes and deferred calls. Main-looper work runs only when
 * idle() is called, so assertions can check results both before and after queued tasks run. Static
 * state such as AppInitializer.instance and the created list is reset at the start of the tests
 * that depend on it.
 */
package net.dordevio.timer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.executors.DispatchExecutor;
import app.media.DeferredCall;
import app.media.ScreenFlagTask;
import app.startup.AppInitializer;
import app.startup.Initializer;
import app.state.SavedStateProvider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.startup.StartupException;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.runtime.ReactInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import registry.SavedStateRegistry;
import viewtags.ViewTagRegistry;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
  /**
   * Runs every task already due on the main looper. Work posted to the UI thread runs only here.
   */
  private static void idle() {
    shadowOf(getMainLooper()).idle();
  }

  private static MainActivity started() {
    // setup() takes the activity through create, start and resume, so the returned activity is
    // already resumed.
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private static int flags(MainActivity activity) {
    // Raw window flag bits. Each check masks out the one flag it cares about.
    return activity.getWindow().getAttributes().flags;
  }

  @Test
  public void keepAwakeAndStatusBarFlags() {
    final MainActivity activity = started();
    activity.keepAwake.setKeepAwake(true);
    // Idling runs any UI-thread work queued by setKeepAwake before the flags are read.
    idle();
    assertNotEquals(0, flags(activity) & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    activity.keepAwake.setKeepAwake(false);
    idle();
    assertEquals(0, flags(activity) & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // This context has no current activity, so setKeepAwake returns early and queues nothing,
    // which leaves the looper idle.
    new KeepAwakeModule(new ReactApplicationContext(activity)).setKeepAwake(true);
    assertTrue(shadowOf(getMainLooper()).isIdle());

    // A ScreenFlagTask built with the activity first switches FLAG_FULLSCREEN, and run() applies
    // it at once without the looper.
    new ScreenFlagTask(activity, true).run();
    assertNotEquals(0, flags(activity) & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    new ScreenFlagTask(activity, false).run();
    assertEquals(0, flags(activity) & WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @Test
  public void initialUrlIsAnsweredOnceWhenTheActivityResumes() {
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(
        MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("timer://start/90"))).create();
    final MainActivity activity = controller.get();
    final List<Object> answers = new ArrayList<>();
    activity.intentModule.getInitialURL(answers::add);
    activity.intentModule.getInitialURL(answers::add);
    // Requests made before resume are held, not answered.
    assertEquals(0, answers.size());
    controller.start().resume();
    // Both held requests get the launch URL on resume, and then the pending list and the listener
    // are cleared.
    assertEquals(Arrays.asList("timer://start/90", "timer://start/90"), answers);
    assertTrue(activity.intentModule.pendingOpenURLPromises.isEmpty());
    assertNull(activity.intentModule.initialURLListener);
    // A second resume answers nothing more, because the held requests were already used up.
    controller.pause().resume();
    assertEquals(2, answers.size());
    activity.intentModule.getInitialURL(answers::add);
    // Once the activity has resumed, a new request is answered at once.
    assertEquals(3, answers.size());
  }

  @Test
  public void savedStateHoldsEachProvidersBundle() {
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final Bundle state = new Bundle();
    controller.pause().saveInstanceState(state);
    assertNotNull(state.getBundle("android:support:lifecycle"));
    // After the save, the activity's lifecycle holder reports CREATED.
    assertEquals(Lifecycle.State.CREATED, controller.get().getStateHolder().getCurrentState());

    final SavedStateRegistry registry = new SavedStateRegistry();
    // target is the provider's set of class names. It keeps insertion order, so the saved list
    // matches the order in which names were added, not sorted order.
    final SavedStateProvider restarter = new SavedStateProvider(registry);
    ((LinkedHashSet<String>) restarter.target).addAll(Arrays.asList("b.Second", "a.First"));
    final Bundle out = new Bundle();
    registry.performSave(out);
    // A provider built on a registry registers itself under the Restarter key, with its names
    // stored under classes_to_restore.
    assertEquals(Arrays.asList("b.Second", "a.First"),
        out.getBundle("androidx.savedstate.Restarter").getStringArrayList("classes_to_restore"));
  }

  @Test
  public void keyEventsReachTheFocusedView() {
    final MainActivity activity = started();
    final View view = new View(activity);
    final List<Integer> keys = new ArrayList<>();
    // Needed so that requestFocus can succeed while the window is in touch mode.
    view.setFocusableInTouchMode(true);
    // The listener returns the true from List.add, which marks the key as consumed, so
    // dispatchKeyEvent reports true.
    view.setOnKeyListener((v, code, event) -> keys.add(code));
    activity.setContentView(view);
    idle();
    assertTrue(view.requestFocus());
    assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    assertEquals(Collections.singletonList(KeyEvent.KEYCODE_A), keys);
  }

  /**
   * Records the order in which initializers are created. It is static because the initializers are
   * found by class name and get no reference to the test.
   */
  static final List<String> created = new ArrayList<>();

  public static class First implements Initializer {
    @Override public Object create(Context context) { created.add("first"); return "first"; }
    /**
     * First depends on Second, so Second has to be created before First.
     */
    @Override public List dependencies() { return Collections.singletonList(Second.class); }
  }

  public static class Second implements Initializer {
    @Override public Object create(Context context) { created.add("second"); return "second"; }
    @Override public List dependencies() { return Collections.emptyList(); }
  }

  public static class Cycle implements Initializer {
    @Override public Object create(Context context) { return null; }
    /**
     * Depends on itself, which is a cycle that startup has to reject.
     */
    @Override public List dependencies() { return Collections.singletonList(Cycle.class); }
  }

  public static class Failing implements Initializer {
    @Override public Object create(Context context) { throw new IllegalStateException("no"); }
    @Override public List dependencies() { return Collections.emptyList(); }
  }

  /**
   * Stores each class name as a metadata key holding the given value, then asks the app
   * initializer to discover the entries.
   */
  private static void discover(String value, String... classNames) {
    final Bundle metadata = new Bundle();
    for (final String className : classNames) metadata.putString(className, value);
    AppInitializer.getInstance(RuntimeEnvironment.getApplication()).discoverComponents(metadata);
  }

  @Test
  public void startupCreatesMarkedInitializersOnceAfterTheirDependencies() {
    AppInitializer.instance = null;
    created.clear();
    // A value other than androidx.startup skips the entry, so Cycle's self-dependency never comes
    // into play here.
    discover("other", Cycle.class.getName());
    discover("androidx.startup", First.class.getName(), Second.class.getName());
    // Discovering First again creates nothing new.
    discover("androidx.startup", First.class.getName());
    // A null bundle is accepted and adds nothing.
    AppInitializer.getInstance(RuntimeEnvironment.getApplication()).discoverComponents(null);
    // Second comes before First because dependencies are built first, and each initializer is
    // created only once across the three discoveries.
    assertEquals(Arrays.asList("second", "first"), created);
    assertEquals("first", AppInitializer.instance.componentInstances.get(First.class));

    // Each case ends in StartupException: a self-cycle, a create() that throws, and a class that
    // cannot be loaded.
    for (final String failing : new String[] {Cycle.class.getName(), Failing.class.getName(), "no.such.Initializer"}) {
      // Cleared each time so that no instance is left over from the previous case.
      AppInitializer.instance = null;
      assertThrows(StartupException.class, () -> discover("androidx.startup", failing));
    }
  }

  @Test
  public void dispatchExecutorRunsEachModeWhereItSays() throws Exception {
    final List<Integer> ran = new CopyOnWriteArrayList<>();
    // Without idling, only modes 1, 2 and 7 have run. Modes 0 and 3 wait for the main looper and
    // then run in the order they were submitted.
    for (final int mode : new int[] {0, 1, 2, 3, 7})
      new DispatchExecutor(mode).execute(() -> ran.add(mode));
    assertEquals(Arrays.asList(1, 2, 7), ran);
    idle();
    assertEquals(Arrays.asList(1, 2, 7, 0, 3), ran);

    final List<Thread> threads = new CopyOnWriteArrayList<>();
    final Thread worker = new Thread(() -> {
      new DispatchExecutor(1).execute(() -> threads.add(Thread.currentThread()));
      new DispatchExecutor(4).execute(() -> threads.add(Thread.currentThread()));
    });
    worker.start();
    worker.join();
    // Polls for up to about a second for the mode-1 task, which runs on a thread that is neither
    // the worker nor the test thread.
    for (int i = 0; i < 100 && threads.isEmpty(); i++) Thread.sleep(10);
    // The mode-4 task has not run yet, because it waits for the main looper.
    assertEquals(1, threads.size());
    assertNotSame(worker, threads.get(0));
    assertNotSame(Thread.currentThread(), threads.get(0));
    idle();
    // After idling, the mode-4 task has run on the test's main thread.
    assertSame(Thread.currentThread(), threads.get(1));
  }

  @Test
  public void deferredCallsReachTheirTargets() {
    final MainActivity activity = started();
    activity.voiceCount.prepare("en");
    idle();
    final TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
    // A success status with mode 0 delivers the engine's init result to the module. The module
    // then marks itself ready and installs its progress listener.
    new DeferredCall(TextToSpeech.SUCCESS, 0, activity.voiceCount).run();
    assertTrue(ReflectionHelpers.<Boolean>getField(activity.voiceCount, "ready"));
    assertNotNull(shadowOf(engine).getUtteranceProgressListener());

    final ReactInstance instance = new ReactInstance();
    final WeakReference<ReactInstance> reference = new WeakReference<>(instance);
    new DeferredCall(40, 1, reference).run();
    // Once the reference is cleared, the call for 60 finds no instance and logs nothing, so only
    // the line for 40 remains.
    reference.clear();
    new DeferredCall(60, 1, reference).run();
    assertEquals(1, ShadowLog.getLogsForTag("ReactInstance").size());
    assertEquals("memory pressure 40", ShadowLog.getLogsForTag("ReactInstance").get(0).msg);

    final ViewTagRegistry tags = new ViewTagRegistry();
    // Zeros are dropped from both tag lists in the logged invalidate call, and the remaining order
    // is kept.
    tags.primaryTags.addAll(Arrays.asList(5, 0, 9));
    tags.secondaryTags.addAll(Arrays.asList(0, 5));
    new DeferredCall(0, 2, tags).run();
    assertEquals("invalidate [5, 9] [5]", ShadowLog.getLogsForTag("ViewTagRegistry").get(0).msg);

    // Mode 9 with a FabricUIManager logs a call that carries the first argument.
    new DeferredCall(3, 9, new FabricUIManager()).run();
    assertEquals("call 3", ShadowLog.getLogsForTag("FabricUIManager").get(0).msg);
  }
}
