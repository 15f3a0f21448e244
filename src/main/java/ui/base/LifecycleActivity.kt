/*
 * An Activity base class that acts as its own LifecycleOwner and routes key events through
 * androidx KeyEventDispatcher. ReportFragment, injected in onCreate, drives lifecycle events into
 * lifecycleRegistry.
 */
package ui.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent

import androidx.core.view.KeyEventDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment

abstract class LifecycleActivity() : Activity(), LifecycleOwner, KeyEventDispatcher.Component {
    val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val d = window.decorView
        // dispatchBeforeHierarchy gets the event first. If it consumes it, normal dispatch is skipped.
        return if (KeyEventDispatcher.dispatchBeforeHierarchy(d, event)) true else
            KeyEventDispatcher.dispatchKeyEvent(this, d, this, event)
    }
    /**
     * Shortcut events get the same pre-hierarchy hook, then fall back to the Activity default.
     */
    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val d = window.decorView
        return if (KeyEventDispatcher.dispatchBeforeHierarchy(d, event)) true else super.dispatchKeyShortcutEvent(event)
    }
    /**
     * KeyEventDispatcher calls back here for the default Activity dispatch, which bypasses the
     * override above and so avoids a loop.
     */
    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportFragment.injectIfNeededIn(this)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        // The registry moves back to CREATED when state is saved, before the superclass writes the
        // bundle.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }
}
