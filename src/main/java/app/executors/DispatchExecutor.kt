package app.executors

import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.UiThreadUtil
import java.util.concurrent.Executor

class DispatchExecutor(@JvmField val mode: Int) : Executor {
    override fun execute(command: Runnable) {
        // Any mode outside 0 to 4 falls to the else branch and runs on the calling thread, the
        // same as mode 2.
        when (mode) {
            // Post to the main looper
            0 -> Handler(Looper.getMainLooper()).post(command)

            // Run directly when already on the UI thread, otherwise hand off to it
            1 -> {
                // On the UI thread the command runs before execute returns, ahead of any work
                // already queued there.
                if (UiThreadUtil.isOnUiThread()) {
                    command.run()
                } else {
                    UiThreadUtil.runOnUiThread(command)
                }
            }

            // Run on the calling thread
            2 -> command.run()

            // Always hand off to the UI thread
            3 -> UiThreadUtil.runOnUiThread(command)

            // Run on a new thread
            4 -> Thread(command).start()

            else -> command.run()
        }
    }
}
