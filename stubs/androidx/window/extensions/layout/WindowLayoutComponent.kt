// Stand-in for the device's window extension (a device is not rebuilt): holds a layout and its listeners.
package androidx.window.extensions.layout

import android.app.Activity
import java.util.function.Consumer

class WindowLayoutInfo(@JvmField val displayFeatures: List<Any>)

class WindowLayoutComponent {
    @JvmField
    var layout = WindowLayoutInfo(emptyList())

    @JvmField
    val listeners = ArrayList<Consumer<WindowLayoutInfo>>()

    /** Delivers the current layout at once. */
    fun addWindowLayoutInfoListener(activity: Activity, consumer: Consumer<WindowLayoutInfo>) {
        listeners.add(consumer)
        consumer.accept(layout)
    }

    fun removeWindowLayoutInfoListener(consumer: Consumer<WindowLayoutInfo>) {
        listeners.remove(consumer)
    }
}
