package app.messaging

import app.channels.q_2
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.BufferOverflow

class CallbackFlow(upstream: (Any?, Any?) -> Any?, context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow) :
    s5.b_2(context, capacity, onBufferOverflow) {
    @JvmField
    val upstream: (Any?, Any?) -> Any? = upstream

    /**
     * Holds the same object as `upstream`.
     */
    @JvmField
    val producer: (Any?, Any?) -> Any? = upstream

    override suspend fun a(scope: q_2) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            upstream.invoke(scope, continuation)
        }

        // Reached after the producer block returns. Unless `scope.i.s()` holds, the message about
        // a missing awaitClose is reported.
        if (scope.i.s()) {
            return
        }
        error("'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\nOtherwise, a callback/listener may leak in case of external cancellation.\nSee callbackFlow API documentation for the details.")
    }

    override fun toString(): String {
        return "block[${upstream}] -> ${super.toString()}"
    }

}
