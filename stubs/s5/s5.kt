// Stand-in for kotlinx.coroutines.flow.internal (abort exception, channel flow, undispatched
// context switch, safe collector) as this code calls it.
package s5

import app.channels.ProducerCoroutine
import app.share.ResumableTask
import i5.call
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/** Thrown to stop an upstream flow; `f` is the collector that threw it. */
class a_2(@JvmField val f: Any?) : CancellationException("Flow was aborted, no more elements needed")

/** A flow that produces through a channel, in a producer coroutine. */
abstract class b_2(@JvmField val f: CoroutineContext, @JvmField val g: Int, @JvmField val h: BufferOverflow) : Flow<Any?> {
    abstract suspend fun a(scope: ProducerCoroutine)

    override suspend fun collect(collector: FlowCollector<Any?>) {
        coroutineScope { ResumableTask(collector, this@b_2, null, 3).call(this) }
    }

    /**
     * All three always print here with no class name; kotlinx lists only non-default ones, after
     * the class name.
     */
    override fun toString() = "context=$f, capacity=$g, onBufferOverflow=$h"
}

object h_2 {
    /** Runs `block` with `value` while the elements of `context` are in force. */
    @JvmStatic
    suspend fun a(context: CoroutineContext, value: Any?, countOrElement: Any?, block: (Any?, Any?) -> Any?): Any? =
        withContext(context) { block.call(value) }
}

/** Collector of `flow {}`: refuses emits from another coroutine, and any emit once `k()` ended it. */
class i_2(private val collector: FlowCollector<Any?>, private val context: CoroutineContext) : FlowCollector<Any?> {
    @Volatile
    private var ended = false

    override suspend fun emit(value: Any?) {
        check(!ended && currentCoroutineContext()[Job] === context[Job]) {
            "Flow invariant is violated: emission from another coroutine or after the flow ended"
        }
        collector.emit(value)
    }

    fun k() {
        ended = true
    }
}
