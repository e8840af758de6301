package app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Collects values, and stops its upstream after `n` of them. */
class Take(private val n: Int) : FlowCollector<Any?> {
    val got = ArrayList<Any?>()

    override suspend fun emit(value: Any?) {
        got.add(value)
        // Stops upstream at the n-th value. collect rethrows unless e.f is this Take, so nested
        // Takes don't swallow each other's stop.
        if (got.size == n) throw s5.a_2(this)
    }
}

/** Collects from `flow` until it ends or `take` stops it. */
suspend fun collect(flow: Flow<Any?>, take: Take): List<Any?> {
    try {
        flow.collect(take)
    } catch (e: s5.a_2) {
        if (e.f !== take) throw e
    }
    return take.got
}
