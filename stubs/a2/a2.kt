// Stand-in for kotlinx.coroutines.flow's onStart/onCompletion and the font loader's handler
// executor and typeface delivery, under the names this code calls.
package a2

import android.graphics.Typeface
import android.os.Handler
import app.platform.WindowLayoutBridge
import i5.call
import java.util.concurrent.Executor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Kind 29: onStart (block x) of flow y; kind 28: onCompletion (block y) of flow x. */
class h_2(private val x: Any?, private val y: Any?, private val kind: Int, flag: Boolean) : Flow<Any?> {
    /**
     * Passes the collector itself, whereas kotlinx's onStart hands its block a SafeCollector
     * wrapping it.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        if (kind == 29) {
            (x as (Any?, Any?) -> Any?).call(collector)
            (y as Flow<Any?>).collect(collector)
        } else {
            try {
                (x as Flow<Any?>).collect(collector)
            } finally {
                (y as (Any?, Any?) -> Any?).call(collector)
            }
        }
    }
}

/** Executor that posts to the handler. */
class q_2(private val handler: Handler) : Executor {
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}

/** Stores the typeface in the callback's state. */
class o_2(private val callback: WindowLayoutBridge, private val typeface: Typeface?, kind: Int, flag: Boolean) : Runnable {
    override fun run() {
        callback.state = typeface
    }
}
