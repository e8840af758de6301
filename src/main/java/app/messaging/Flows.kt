package app.messaging

import i5.cps
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Collector that throws `failure` on emit. */
class ThrowingCollector(@JvmField val failure: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw failure
}

object FlowOperators {
    /** Emits every element of the producer's channel, cancelling the producer at the end when `consume`. */
    @JvmStatic
    fun emitAll(collector: FlowCollector<Any?>, producer: app.channels.ProducerCoroutine, consume: Boolean, continuation: Continuation<Any?>): Any? =
        cps(continuation) {
            try {
                // The finally cancels the producer even when collector.emit throws, such as on a
                // downstream stop, so its channel is closed.
                for (element in producer.channel) collector.emit(element)
            } finally {
                if (consume) producer.cancel()
            }
        }

    /** The first value of the flow, or null. */
    @JvmStatic
    fun firstOrNull(flow: Flow<Any?>, continuation: Continuation<Any?>): Any? = cps(continuation) {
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
            // Only the exception whose f is this collector ends collection quietly; any other,
            // even of the same type, propagates.
            if (e.f !== collector) throw e
        }
        first
    }
}
