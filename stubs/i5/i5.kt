// Stand-in for kotlin's Function2, the invoke of a suspend lambda (`p2` is the continuation).
package i5

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

fun interface p_2 {
    fun f(p1: Any?, p2: Any?): Any?
}

/** Invokes the block from suspend code. */
suspend fun p_2.call(p1: Any?): Any? = suspendCoroutineUninterceptedOrReturn { f(p1, it) }

/** Runs suspend code for a caller that hands in its continuation. */
@Suppress("UNCHECKED_CAST")
fun cps(continuation: Any?, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
