package app.messaging

import i5.cps
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Collector that throws `f` on emit. */
class t_2(@JvmField val f: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw f
}

object r_2 {
    /** Emits every element of the producer's channel, cancelling the producer at the end when `consume`. */
    @JvmStatic
    fun b(collector: FlowCollector<Any?>, producer: app.channels.q_2, consume: Boolean, continuation: Continuation<Any?>): Any? =
        cps(continuation) {
            try {
                for (element in producer.i) collector.emit(element)
            } finally {
                if (consume) producer.cancel()
            }
        }

    /** The first value of the flow, or null. */
    @JvmStatic
    fun c(flow: Flow<Any?>, continuation: Continuation<Any?>): Any? = cps(continuation) {
        var first: Any? = null
        val collector = object : FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                first = value
                throw s5.a_2(this)
            }
        }
        try {
            flow.collect(collector)
        } catch (e: s5.a_2) {
            if (e.f !== collector) throw e
        }
        first
    }
}
