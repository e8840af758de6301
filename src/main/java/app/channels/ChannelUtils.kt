package app.channels

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

/**
 * Returned by trySendResult for a full buffer; compare against it by identity.
 */
@JvmField
val sharedInstance = FailedResult()

/**
 * The capacities BUFFERED, CONFLATED, RENDEZVOUS and UNLIMITED have special meanings, and any other
 * value is a buffer size. CONFLATED with a non-SUSPEND overflow policy throws IllegalArgumentException.
 */
fun createChannel(capacity: Int, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): BufferedChannel? {
    // Every branch returns a new channel or throws, so the result is never null despite the type.
    // Capacities below zero other than CONFLATED and BUFFERED reach Channel(), which rejects them
    // with IllegalArgumentException.
    if (capacity != Channel.BUFFERED) {
        if (capacity != Channel.CONFLATED) {
            if (capacity != Channel.RENDEZVOUS) {
                return if (capacity != Channel.UNLIMITED) {
                    if (onBufferOverflow === BufferOverflow.SUSPEND) {
                        BufferedChannel(capacity)
                    } else {
                        ConflatedBufferedChannel(capacity, onBufferOverflow)
                    }
                } else {
                    BufferedChannel(Channel.UNLIMITED)
                }
            } else {
                // With a non-suspending policy, zero capacity becomes a one-slot buffer, so the
                // policy has an element to act on.
                return if (onBufferOverflow === BufferOverflow.SUSPEND) BufferedChannel(Channel.RENDEZVOUS) else ConflatedBufferedChannel(1, onBufferOverflow)
            }
        } else if (onBufferOverflow === BufferOverflow.SUSPEND) {
            // The CONFLATED case is a one-slot buffer that drops the oldest element.
            return ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST)
        } else {
            throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
        }
    } else {
        // BUFFERED with a non-suspending policy is one slot, not CHANNEL_DEFAULT_CAPACITY:
        // DROP_OLDEST keeps only the latest element.
        return if (onBufferOverflow === BufferOverflow.SUSPEND) {
            BufferedChannel(CHANNEL_DEFAULT_CAPACITY)
        } else {
            ConflatedBufferedChannel(1, onBufferOverflow)
        }
    }
}

suspend fun awaitClose(scope: ProducerCoroutine, block: d0.a_2) {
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
            // kotlinx allows one close handler per channel, so a second awaitClose on the same
            // producer throws IllegalStateException. If the channel is already closed, the handler
            // runs at once.
            scope.invokeOnClose(ResumeOnClose(cancellable))
            cancellable.r()
        }
    } finally {
        // Runs in finally, so `block` runs whether the wait ends normally or by cancellation.
        block.a()
    }
}
