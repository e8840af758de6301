package app.messaging

import i5.cps
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.MutableStateFlow

/** A flow. */
interface d_2 {
    suspend fun r(collector: e_2)
}

/** A flow collector. */
interface e_2 {
    suspend fun b(value: Any?)
}

/** State flow; `f` holds the value. */
class q_2(value: Any?) : d_2 {
    @JvmField
    val f = MutableStateFlow(value)

    override suspend fun r(collector: e_2) = f.collect { collector.b(it) }
}

/** Collector that throws `f` on emit. */
class t_2(@JvmField val f: Throwable) : e_2 {
    override suspend fun b(value: Any?) = throw f
}

object r_2 {
    /** Emits every element of the producer's channel, cancelling the producer at the end when `consume`. */
    @JvmStatic
    fun b(collector: e_2, producer: app.channels.q_2, consume: Boolean, continuation: Continuation<Any?>): Any? =
        cps(continuation) {
            try {
                for (element in producer.i) collector.b(element)
            } finally {
                if (consume) producer.cancel()
            }
        }

    /** The first value of the flow, or null. */
    @JvmStatic
    fun c(flow: d_2, continuation: Continuation<Any?>): Any? = cps(continuation) {
        var first: Any? = null
        val collector = object : e_2 {
            override suspend fun b(value: Any?) {
                first = value
                throw s5.a_2(this)
            }
        }
        try {
            flow.r(collector)
        } catch (e: s5.a_2) {
            if (e.f !== collector) throw e
        }
        first
    }
}
