// Stand-in for androidx.datastore's core: an in-memory store (no file) with its states, update
// message, actor and the blocks of its data flow, under the names this code calls.
package b0

import app.channels.BufferedChannel
import app.platform.WindowLayoutBridge
import app.share.ResumableTask
import i5.call
import i5.cps
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/** State of the store. */
abstract class z0_2

/** Data. */
class d_2(@JvmField val b: Any?) : z0_2()

/** Not read yet. */
class a1_2 : z0_2()

/** Read failure. */
class s0(@JvmField val b: Throwable) : z0_2()

/** Final: the store is closed. */
class q0_2 : z0_2()

/** The store: `h` its scope, `m` the cache of states, `q` the update actor. */
class g0_2(@JvmField val initial: Any?, @JvmField val h: CoroutineScope) {
    class Cache {
        @JvmField
        val g = MutableStateFlow<Any?>(a1_2())

        fun l() = g.value as z0_2
    }

    class Actor(@JvmField val store: g0_2, @JvmField val f: CoroutineScope) {
        @JvmField
        val h = BufferedChannel(Channel.UNLIMITED)

        // Messages pending
        @JvmField
        val i = o3.c_2(AtomicInteger())
    }

    @JvmField
    val m = Cache()

    @JvmField
    val q = Actor(this, h)

    // Data collectors
    @JvmField
    val collectors = AtomicInteger()

    fun o(): Flow<Any?> = WindowLayoutBridge(ResumableTask(this, null))

    /** The current state, Uninitialised becoming Data of the initial value. */
    fun read(): z0_2 = synchronized(this) {
        val state = m.l()
        // Never fails here, whereas androidx reads the file at this point and can give a read
        // failure.
        if (state is a1_2) d_2(initial).also { m.g.value = it } else state
    }

    suspend fun updateData(transform: (Any?, Any?) -> Any?): Any? =
        coroutineScope { ResumableTask(this@g0_2, transform, null).call(this) }
}

/** The value of a state; a read failure throws. */
fun value(state: Any?): Any? = if (state is s0) throw state.b else (state as d_2).b

/** The update message. */
class r0_2(@JvmField val transform: (Any?, Any?) -> Any?, @JvmField val ack: o5.l_2, @JvmField val lastState: z0_2, @JvmField val callerContext: CoroutineContext)

/** Kind 2 reads the state; kind 0, the data flow's onStart, counts a collector. */
class o_2(private val store: g0_2, completion: Continuation<Any?>?, private val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = if (kind == 2) store.read() else store.collectors.incrementAndGet()
}

/** The data flow's onCompletion: uncounts a collector. */
class q_2(private val store: g0_2, completion: Continuation<Any?>?) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = store.collectors.decrementAndGet()
}

/** Kind 2: the takeWhile predicate, true until the final state. */
class p_2(kind: Int, completion: Continuation<Any?>?) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = p1 !is q0_2
}

/** Kind 3 the actor loop, kind 4 a channel flow's producer block, kind 6 an emit into a collector. */
class e_2(private val x: Any?, completion: Continuation<Any?>?, private val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = cps(p2) {
        when (kind) {
            3 -> {
                val actor = x as g0_2.Actor
                do {
                    val message = actor.h.receive() as r0_2
                    try {
                        val current = value(actor.store.read())
                        val updated = withContext(message.callerContext) { message.transform.call(current) }
                        // The state is replaced even when the value is unchanged, whereas
                        // androidx's DataStore leaves it alone when the new data equals the old.
                        actor.store.m.g.value = d_2(updated)
                        message.ack.d.complete(updated)
                    } catch (e: Throwable) {
                        message.ack.d.completeExceptionally(e)
                    }
                } while (actor.i.g.decrementAndGet() != 0)
            }
            4 -> (x as s5.b_2).a(p1 as app.channels.ProducerCoroutine)
            else -> (x as FlowCollector<Any?>).emit(p1)
        }
    }
}
