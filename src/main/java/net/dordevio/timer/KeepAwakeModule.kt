/*
 * React Native module, registered under the name KeepAwake, that switches the window's
 * keep-screen-on flag. setKeepAwake hands a ScreenFlagTask to the UI thread and does nothing when
 * there is no current activity. applyKeepAwake is the static helper that adds or clears the flag
 * directly on a given activity's window.
 */
package net.dordevio.timer

import app.media.ScreenFlagTask

import android.app.Activity
import android.view.WindowManager

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil

class KeepAwakeModule(context: ReactApplicationContext)
    : ReactContextBaseJavaModule(context) {
    /**
     * JavaScript looks this module up by the name returned here.
     */
    override fun getName() = "KeepAwake"
    /**
     * The flag is set on the UI thread for the current activity; without one nothing happens.
     */
    @ReactMethod fun setKeepAwake(enabled: Boolean) {
        val activity = currentActivity ?: return
        UiThreadUtil.runOnUiThread(ScreenFlagTask(enabled, activity))
    }

    companion object {
        @JvmStatic fun applyKeepAwake(activity: Activity, enabled: Boolean) {
            val flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            if (enabled) activity.window.addFlags(flag) else activity.window.clearFlags(flag)
        }
    }
}
