// Stand-in for the preferences plugin's helpers: fallback, edit block and takeWhile collector.
package u4

import i5.call
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

class c0(@JvmField val h: Any?)

object d0_2 {
    @JvmStatic
    fun c(value: Any?, fallback: Any?): Any? = value ?: fallback
}

/** The edit block `prefs[key] = value`. */
class k_2(private val key: f0.d_2?, private val value: Any?, completion: Continuation<Any?>?, kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        (p1 as f0.b_2).map[key] = value
        return Unit
    }
}

/** takeWhile's collector: emits while the predicate holds, then aborts the upstream. */
class m_2(private val predicate: b0.p_2, private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (predicate.call(value) as Boolean) collector.emit(value) else throw s5.a_2(this)
    }
}
