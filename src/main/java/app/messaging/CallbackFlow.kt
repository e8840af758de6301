/*
 * Runs the stored producer block against a ProducerCoroutine scope and then requires that the
 * scope's channel be closed for sending. If the block returns without closing it, an
 * IllegalStateException carrying the awaitClose message is thrown.
 */
package app.messaging

import app.channels.ProducerCoroutine
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow

class CallbackFlow(upstream: (Any?, Any?) -> Any?, context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow) :
    s5.b_2(context, capacity, onBufferOverflow) {
    @JvmField
    val upstream: (Any?, Any?) -> Any? = upstream

    @JvmField
    val producer: (Any?, Any?) -> Any? = upstream

    @OptIn(DelicateCoroutinesApi::class)
    override suspend fun a(scope: ProducerCoroutine) {
        // The block gets the scope as its first argument and the continuation as its second. If
        // the block suspends, this call suspends until it resumes.
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            upstream.invoke(scope, continuation)
        }

        // Reached after the producer block returns. Unless `scope.channel.isClosedForSend` holds, the
        // message about a missing awaitClose is reported.
        if (scope.channel.isClosedForSend) {
            return
        }
        error("'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\nOtherwise, a callback/listener may leak in case of external cancellation.\nSee callbackFlow API documentation for the details.")
    }

    override fun toString(): String {
        // Prefixes the superclass description with the stored block.
        return "block[${upstream}] -> ${super.toString()}"
    }

}
