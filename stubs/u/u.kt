// Stand-in for the font loader's result and its failure delivery.
package u

import android.graphics.Typeface
import app.platform.WindowLayoutBridge

class h_2(@JvmField val a: Typeface?, @JvmField val b: Int)

/** Stores the failure status in the callback's state. */
class a_2(private val callback: WindowLayoutBridge, private val status: Int) : Runnable {
    override fun run() {
        callback.state = status
    }
}
