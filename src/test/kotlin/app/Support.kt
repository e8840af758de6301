package app

import app.messaging.e_2

/** Collects values, and stops its upstream after `n` of them. */
class Take(private val n: Int) : e_2 {
    val got = ArrayList<Any?>()

    override suspend fun b(value: Any?) {
        got.add(value)
        if (got.size == n) throw s5.a_2(this)
    }
}

/** Collects from `flow` until it ends or `take` stops it. */
suspend fun collect(flow: app.messaging.d_2, take: Take): List<Any?> {
    try {
        flow.r(take)
    } catch (e: s5.a_2) {
        if (e.f !== take) throw e
    }
    return take.got
}
