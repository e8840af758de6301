package app.channels

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@JvmField
val sharedInstance = i_2()

/**
 * The capacities -2, -1, 0 and Int.MAX_VALUE have special meanings, and any other value is a
 * buffer size. -1 with a non-SUSPEND overflow policy throws IllegalArgumentException.
 */
fun createChannel(capacity: Int, onBufferOverflow: a_2 = a_2.SUSPEND): c_2? {
    if (capacity != -2) {
        if (capacity != -1) {
            if (capacity != 0) {
                return if (capacity != Int.MAX_VALUE) {
                    if (onBufferOverflow === a_2.SUSPEND) {
                        c_2(capacity)
                    } else {
                        n_2(capacity, onBufferOverflow)
                    }
                } else {
                    c_2(Int.MAX_VALUE)
                }
            } else {
                // With a non-suspending policy, zero capacity becomes a one-slot buffer, so the
                // policy has an element to act on.
                return if (onBufferOverflow === a_2.SUSPEND) c_2(0) else n_2(1, onBufferOverflow)
            }
        } else if (onBufferOverflow === a_2.SUSPEND) {
            // The CONFLATED case is a one-slot buffer that drops the oldest element.
            return n_2(1, a_2.DROP_OLDEST)
        } else {
            throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
        }
    } else {
        return if (onBufferOverflow === a_2.SUSPEND) {
            c_2(f_2.b)
        } else {
            n_2(1, onBufferOverflow)
        }
    }
}

suspend fun awaitClose(scope: q_2, block: d0.a_2) {
    // Outside the producer's context, this throws IllegalStateException at once, and `block` is
    // not run.
    if (coroutineContext[o5.r_2.g] !== scope) {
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
