package app.channels

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@JvmField
val sharedInstance = i_2()

/**
 * The capacities BUFFERED, CONFLATED, RENDEZVOUS and UNLIMITED have special meanings, and any other
 * value is a buffer size. CONFLATED with a non-SUSPEND overflow policy throws IllegalArgumentException.
 */
fun createChannel(capacity: Int, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): c_2? {
    if (capacity != Channel.BUFFERED) {
        if (capacity != Channel.CONFLATED) {
            if (capacity != Channel.RENDEZVOUS) {
                return if (capacity != Channel.UNLIMITED) {
                    if (onBufferOverflow === BufferOverflow.SUSPEND) {
                        c_2(capacity)
                    } else {
                        n_2(capacity, onBufferOverflow)
                    }
                } else {
                    c_2(Channel.UNLIMITED)
                }
            } else {
                // With a non-suspending policy, zero capacity becomes a one-slot buffer, so the
                // policy has an element to act on.
                return if (onBufferOverflow === BufferOverflow.SUSPEND) c_2(0) else n_2(1, onBufferOverflow)
            }
        } else if (onBufferOverflow === BufferOverflow.SUSPEND) {
            // The CONFLATED case is a one-slot buffer that drops the oldest element.
            return n_2(1, BufferOverflow.DROP_OLDEST)
        } else {
            throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
        }
    } else {
        return if (onBufferOverflow === BufferOverflow.SUSPEND) {
            c_2(f_2.b)
        } else {
            n_2(1, onBufferOverflow)
        }
    }
}

suspend fun awaitClose(scope: q_2, block: d0.a_2) {
    // Outside the producer's context, this throws IllegalStateException at once, and `block` is
    // not run.
    if (coroutineContext[Job] !== scope) {
        error("awaitClose() can only be invoked from the producer context")
    }
    try {
        // Suspends until the scope's channel is closed
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val cancellable = o5.g_2(1, continuation.intercepted())
            cancellable.s()
            scope.X(p_2(cancellable))
            cancellable.r()
        }
    } finally {
        // Runs in finally, so `block` runs whether the wait ends normally or by cancellation.
        block.a()
    }
}
