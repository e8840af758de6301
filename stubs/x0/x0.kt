// Stand-in for androidx.window's extension backend: registers through WindowLayoutBridge on the
// device's layout component.
package x0

import android.app.Activity
import androidx.window.extensions.layout.WindowLayoutInfo
import app.platform.WindowLayoutBridge
import java.util.concurrent.Executor

class a_2(@JvmField val component: Any) {
    private val bridge = WindowLayoutBridge(1, a_2::class.java.classLoader)
    private val registered = HashMap<y0.b_2, t0.d_2>()

    fun b(activity: Activity, executor: Executor, consumer: y0.b_2) {
        // Passes the raw extension info, unlike androidx.window, which converts it to its own
        // WindowLayoutInfo.
        registered[consumer] = bridge.registerLayoutListener(component, WindowLayoutInfo::class, activity) { info ->
            executor.execute { consumer.accept(info) }
        }
    }

    fun c(consumer: y0.b_2) {
        registered.remove(consumer)?.dispose()
    }
}
