package app.channels

import i5.call
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

/** The default buffer size. */
const val CHANNEL_DEFAULT_CAPACITY = 64

/** Failed send result; `sharedInstance` is its one shared instance. */
open class FailedResult

/** Send result of a closed channel. */
class ClosedResult(@JvmField val cause: Throwable?) : FailedResult()

/** Buffered channel, kotlinx's `Channel` underneath. */
open class BufferedChannel(capacity: Int, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND) :
    Channel<Any?> by Channel(capacity, onBufferOverflow) {

    /** Sends without suspending: `ClosedResult` when closed, `sharedInstance` when full, else Unit. */
    fun trySendResult(element: Any?): Any? {
        val sent = trySend(element)
        // isClosed is tested first because a closed result is also a failure; with the tests
        // swapped, a closed channel would look merely full.
        return if (sent.isClosed) ClosedResult(sent.exceptionOrNull()) else if (sent.isFailure) sharedInstance else Unit
    }
}

/** Channel whose full buffer drops by its policy. */
class ConflatedBufferedChannel(capacity: Int, onBufferOverflow: BufferOverflow) : BufferedChannel(capacity, onBufferOverflow)

/** Close handler that resumes the awaitClose continuation. */
class ResumeOnClose(private val cancellable: o5.g_2) : (Throwable?) -> Unit {
    /**
     * The cause is ignored: awaitClose returns normally whether the channel closed cleanly or with
     * an error.
     */
    override fun invoke(cause: Throwable?) = cancellable.resumeWith(Result.success(Unit))
}

/** The producer coroutine: runs its block and closes its channel when it ends. */
@OptIn(InternalCoroutinesApi::class)
class ProducerCoroutine(context: CoroutineContext, channel: BufferedChannel?) : AbstractCoroutine<Unit>(context, true, true) {
    /**
     * A null channel throws NullPointerException here, at construction.
     */
    @JvmField
    val channel: BufferedChannel = channel!!

    fun invokeOnClose(handler: (Throwable?) -> Unit) = channel.invokeOnClose(handler)

    fun start(start: CoroutineStart, receiver: ProducerCoroutine, block: (Any?, Any?) -> Any?) = super.start(start, receiver) { block.call(this) }

    override fun onCompleted(value: Unit) {
        channel.close()
    }

    /**
     * Closing with the cause makes pending and later receives on the channel throw it, so
     * consumers see the failure.
     */
    override fun onCancelled(cause: Throwable, handled: Boolean) {
        channel.close(cause)
    }
}
