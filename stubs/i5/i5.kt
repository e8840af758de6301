// Helpers for suspend lambdas, which this code holds as their invoke `(Any?, Any?) -> Any?` (the
// second argument is the continuation).
package i5

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Invokes the block from suspend code. */
suspend fun ((Any?, Any?) -> Any?).call(p1: Any?): Any? = suspendCoroutineUninterceptedOrReturn { invoke(p1, it) }

/** Runs suspend code for a caller that hands in its continuation. */
@Suppress("UNCHECKED_CAST")
fun cps(continuation: Any?, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
