package ui.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent

import androidx.lifecycle.A_2
import androidx.lifecycle.C_2
import androidx.lifecycle.q_2
import androidx.lifecycle.s_2
import keydispatch.KeyDispatcher
import keys.KeyEventSink

abstract class LifecycleActivity() : Activity(), q_2, KeyEventSink {
    val lifecycleRegistry = s_2(this)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val d = window.decorView
        // dispatchBefore gets the event first. If it consumes it, normal dispatch is skipped.
        return if (KeyDispatcher.dispatchBefore(d, event)) true else
            KeyDispatcher.dispatch(this, d, this, event)
    }
    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val d = window.decorView
        return if (KeyDispatcher.dispatchBefore(d, event)) true else super.dispatchKeyShortcutEvent(event)
    }
    /**
     * Exposes Activity's own key dispatch, bypassing the override above.
     */
    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = C_2.b
        A_2.b(this)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        lifecycleRegistry.g()
        super.onSaveInstanceState(outState)
    }
}
