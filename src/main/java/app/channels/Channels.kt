package app.channels

import i5.call
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

object f_2 {
    // The default buffer size
    @JvmField
    val b = 64
}

/** Failed send result; `sharedInstance` is its one shared instance. */
open class i_2

/** Send result of a closed channel. */
class h_2(@JvmField val a: Throwable?) : i_2()

/** Buffered channel, kotlinx's `Channel` underneath. */
open class c_2(capacity: Int, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND) :
    Channel<Any?> by Channel(capacity, onBufferOverflow) {

    /** Sends without suspending: `h_2` when closed, `sharedInstance` when full, else Unit. */
    fun k(element: Any?): Any? {
        val sent = trySend(element)
        return if (sent.isClosed) h_2(sent.exceptionOrNull()) else if (sent.isFailure) sharedInstance else Unit
    }

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun s() = isClosedForSend
}

/** Channel whose full buffer drops by its policy. */
class n_2(capacity: Int, onBufferOverflow: BufferOverflow) : c_2(capacity, onBufferOverflow)

/** Close handler that resumes the awaitClose continuation. */
class p_2(private val cancellable: o5.g_2) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = cancellable.resumeWith(Result.success(Unit))
}

/** The producer coroutine: runs its block and closes its channel `i` when it ends. */
@OptIn(InternalCoroutinesApi::class)
class q_2(context: CoroutineContext, channel: c_2?) : AbstractCoroutine<Unit>(context, true, true) {
    @JvmField
    val i: c_2 = channel!!

    fun X(handler: (Throwable?) -> Unit) = i.invokeOnClose(handler)

    fun W(start: CoroutineStart, receiver: q_2, block: (Any?, Any?) -> Any?) = start(start, receiver) { block.call(this) }

    override fun onCompleted(value: Unit) {
        i.close()
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        i.close(cause)
    }
}
