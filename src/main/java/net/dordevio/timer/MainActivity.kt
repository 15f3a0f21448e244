/*
 * Host activity that builds one ReactApplicationContext in onCreate and creates the three native
 * modules on it. It then drives those modules through the activity lifecycle. A SavedStateRegistry
 * gets the lifecycle provider in onCreate and writes each provider's bundle into the outgoing
 * state on save. onResume reports the host resume to the React context. onDestroy invalidates
 * every module before the superclass tears down.
 */
package net.dordevio.timer

import app.state.SavedStateProvider
import app.state.SavedStateRegistryOwner

import android.os.Bundle

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.intent.IntentModule

import registry.SavedStateRegistry
import ui.base.LifecycleActivity

/** The start: hosts the React context and the app's native modules. */
class MainActivity : LifecycleActivity(), SavedStateRegistryOwner {
    private val stateRegistry = SavedStateRegistry()
    /**
     * These are lateinit, so reading any of them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var reactContext: ReactApplicationContext
    lateinit var voiceCount: VoiceCountModule
    lateinit var keepAwake: KeepAwakeModule
    lateinit var intentModule: IntentModule
    override fun getSavedStateRegistry() = stateRegistry
    /**
     * Exposes the lifecycle registry so that tests can read its current state after saving.
     */
    fun getStateHolder() = lifecycleRegistry
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before any save can happen, so that the saved state holds a
        // bundle under this key.
        stateRegistry.registerSavedStateProvider("android:support:lifecycle", SavedStateProvider(this))
        reactContext = ReactApplicationContext(applicationContext)
        voiceCount = VoiceCountModule(reactContext)
        keepAwake = KeepAwakeModule(reactContext)
        intentModule = IntentModule(reactContext)
    }
    override fun onResume() {
        super.onResume()
        // The initial-URL test shows that requests held before this point are answered only once
        // the activity resumes.
        reactContext.onHostResume(this)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateRegistry.performSave(outState)
    }
    override fun onDestroy() {
        // Modules are invalidated while the activity still exists. The tests expect the speech
        // engine to be shut down and the clip holder to be cleared afterwards.
        voiceCount.invalidate()
        keepAwake.invalidate()
        intentModule.invalidate()
        super.onDestroy()
    }
}
