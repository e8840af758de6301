/*
 * Runs one of several suspendable bodies, chosen by variant. The bodies launch a share intent,
 * stream a data store's state into a collector, queue an update message on an actor channel,
 * forward a producer channel into a collector, register a consumer for an activity until its
 * producer closes, look up a key with a default, and pass a key and Long edit to a data store.
 * invoke first asks h for a fresh frame that copies the captured fields and stores the call
 * argument, then runs j on that frame. j switches on variant and then on state. Each body sets
 * state just before a suspending call, so a resumption re-enters j at the step after that call.
 */
package app.share

import android.app.Activity
import android.content.Intent
import app.channels.ProducerCoroutine
import app.channels.awaitClose
import app.channels.createChannel
import app.messaging.FlowOperators
import app.messaging.MessengerIpcClient
import app.messaging.ThrowingCollector
import b0.a1_2
import b0.g0_2
import b0.o_2
import b0.q0_2
import b0.r0_2
import b0.s0
import b0.z0_2
import d4.k_2
import d5.i_2
import g.f0_2
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.FlowCollector
import o5.l_2
import o5.u_2
import w.a0_2

/**
 * Suspendable block whose body is chosen by [variant]; [state] records the point
 * at which a suspended run resumes.
 */
class ResumableTask : i_2, (Any?, Any?) -> Any? {
    /**
     * Resume point. It is 0 on a fresh frame, and any value a body does not handle ends in the
     * 'resume before invoke' error.
     */
    var state: Int = 0
    /**
     * Fixed at construction. It picks the body that j runs and the copy rule that h uses.
     */
    val variant: Int
    /**
     * Captured input that is never reassigned. Depending on variant, it holds a map, a data store,
     * a block, a flow, an activity, a default value or a Long.
     */
    val extra: Any?
    var primary: Any? = null
    /**
     * Variants 2, 3 and 4 receive the invoke argument here. Variant 1 parks its start state here
     * while it is suspended in emit.
     */
    var secondary: Any? = null

    /**
     * Variant 2 frame: the data store goes to primary and the update block to extra, and h fills
     * secondary later.
     */
    constructor(dataStore: g0_2?, block: ((Any?, Any?) -> Any?)?, completion: Continuation<Any?>?) : super(2, completion) {
        this.variant = 2
        this.primary = dataStore
        this.extra = block
    }

    /**
     * Variant 1 frame: the data store is kept in extra, which leaves primary free for the
     * collector that h stores.
     */
    constructor(dataStore: g0_2?, completion: Continuation<Any?>?) : super(2, completion) {
        this.variant = 1
        this.extra = dataStore
    }

    /**
     * Frame with two captured values; h uses it to copy variants 3 and 4.
     */
    constructor(first: Any?, second: Any?, completion: Continuation<Any?>?, variant: Int) : super(2, completion) {
        this.variant = variant
        this.primary = first
        this.extra = second
    }

    /**
     * Frame with three captured values. first lands in secondary and second in primary, which
     * matches the order h passes them back for variants 0, 5 and the fallback.
     */
    constructor(first: Any?, second: Any?, third: Any?, completion: Continuation<Any?>?, variant: Int) : super(2, completion) {
        this.variant = variant
        this.secondary = first
        this.primary = second
        this.extra = third
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p2 is the completion and p1 the value, so the two are swapped when handed to h. The new
        // frame then starts at state 0 with Unit.
        return (h(p2 as Continuation<Any?>?, p1) as ResumableTask).j(Unit)
    }

    /**
     * Builds a new frame with the same variant and captured fields, so the receiver itself is
     * never run. Variant 1 stores value in primary, variants 2 to 4 store it in secondary, and
     * variants 0, 5 and the fallback drop it. Example: a variant 3 frame with primary P and extra
     * F, given scope S, yields a frame with primary P, extra F, secondary S and state 0.
     */
    override fun h(
        completion: Continuation<Any?>?,
        value: Any?
    ): Continuation<Any?>? {
        return when (variant) {
            0 -> ResumableTask(secondary, primary, extra, completion, 0)
            1 -> {
                val frame = ResumableTask(extra as g0_2?, completion)
                frame.primary = value
                frame
            }

            2 -> {
                val frame = ResumableTask(primary as g0_2?, extra as ((Any?, Any?) -> Any?)?, completion)
                frame.secondary = value
                frame
            }

            3 -> {
                val frame = ResumableTask(primary, extra, completion, 3)
                frame.secondary = value
                frame
            }

            4 -> {
                val frame = ResumableTask(primary, extra, completion, 4)
                frame.secondary = value
                frame
            }

            5 -> ResumableTask(secondary, primary, extra, completion, 5)
            else -> ResumableTask(secondary, primary, extra, completion, 6)
        }
    }

    /**
     * Runs the body for variant from the step given by state. result is the value delivered by the
     * last suspension, or Unit on the first entry. Returning COROUTINE_SUSPENDED hands control
     * back until this frame is resumed.
     */
    override fun j(result: Any?): Any? {
        when (variant) {
            0 -> {
                val session = primary as ShareSession
                val reporter = session.reporter
                val holder = session.holder
                val launcher = secondary as f0_2
                // Only states 0 and 1 exist for this body, and the check runs before any work so
                // that an unexpected state never reaches the launch.
                if (state != 0 && state != 1) {
                    error("call to 'resume' before 'invoke' with coroutine")
                }
                if (state == 0) a0_2.f(result)
                try {
                    var intent = result
                    // On state 0, the intent comes from running ResumableBlock through u_2.o on
                    // launcher.j. state is set to 1 first, so a resumption skips straight to the
                    // launch with the delivered intent.
                    if (state == 0) {
                        val buildIntent = ResumableBlock(launcher, extra as Map<String, String>?, null)
                        state = 1
                        intent = u_2.o(launcher.j, buildIntent, this)
                        if (intent === COROUTINE_SUSPENDED) return intent
                    } else {
                        a0_2.f(result)
                    }
                    // Reached both directly and after resumption, so the intent from the
                    // dispatcher call is handed to the launcher exactly once.
                    f0_2.a(launcher, intent as Intent?)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that it is never reported as a share failure.
                    throw e
                } catch (th: Throwable) {
                    // Any other failure is absorbed: the pending ShareState is marked finished and
                    // its request dropped before the error is reported, and the body still returns
                    // Unit.
                    val pending = holder.h as ShareState
                    pending.finished.set(true)
                    pending.request = null
                    reporter.b("Share failed", th.message, th)
                }
                return Unit
            }

            1 -> {
                val dataStore = extra as g0_2
                val collector: FlowCollector<Any?>
                val startState: z0_2?
                if (state == 2) {
                    startState = secondary as b0.d_2?
                    collector = primary as FlowCollector<Any?>
                    a0_2.f(result)
                } else {
                    var current = result
                    when (state) {
                        0 -> {
                            a0_2.f(result)
                            collector = primary as FlowCollector<Any?>
                            state = 1
                            // State 0 reads the current state with o_2 on the data store's own
                            // context. State 1 is the resumption of that read, with the read value
                            // in result.
                            val readState = o_2(dataStore, null, 2)
                            current = u_2.o(dataStore.h.coroutineContext, readState, this)
                            if (current === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        }

                        1 -> {
                            collector = primary as FlowCollector<Any?>
                            a0_2.f(result)
                        }

                        // State 3 follows the final collection, so nothing is left to do.
                        3 -> {
                            a0_2.f(result)
                            return Unit
                        }

                        else -> {
                            error("call to 'resume' before 'invoke' with coroutine")
                        }
                    }
                    startState = current as z0_2?
                    if (startState is b0.d_2) {
                        val data = startState.b
                        // The slots are saved before emit because a resumption enters at state 2
                        // and reads them back.
                        primary = collector
                        secondary = startState
                        state = 2
                        if (suspend { collector.emit(data) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    } else {
                        if (startState is a1_2) {
                            error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                        }
                        if (startState is s0) {
                            throw startState.b
                        }
                        if (startState is q0_2) {
                            return Unit
                        }
                    }
                }
                // Build the chain of flow operators and collect it into the collector
                val stateFlow = dataStore.m.g
                val stateBlock = o_2(dataStore, null, 0)
                val stateSource = a2.h_2(stateBlock, stateFlow, 29, false)
                val filterBlock = b0.p_2(2, null)
                val filtered = MessengerIpcClient(1, stateSource, filterBlock)
                // The start state is passed to the map step's block, so the chain has access to
                // the state already handled above.
                val mapBlock = ResumableBlock(startState, null, 1)
                val mapped = MessengerIpcClient(0, filtered, mapBlock)
                val wrapped = k_2(3, mapped)
                val completionBlock = b0.q_2(dataStore, null)
                val dataFlow = a2.h_2(wrapped, completionBlock, 28, false)
                // Both slots are cleared before the final suspension because state 3 resumes
                // without reading them, and keeping them would hold the collector and the start
                // state alive for the whole collection.
                primary = null
                secondary = null
                state = 3
                // A ThrowingCollector carries a stored throwable in `failure`, which is rethrown here
                // instead of collecting into it.
                if (collector is ThrowingCollector) {
                    throw collector.failure
                }
                val emitted = suspend { dataFlow.collect(collector) }.startCoroutineUninterceptedOrReturn(this)
                return if (emitted === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else Unit
            }

            2 -> {
                val dataStore = primary as g0_2
                when (state) {
                    0 -> {
                        a0_2.f(result)
                        val callerScope = secondary as CoroutineScope
                        val ack = l_2(true)
                        ack.F(null)
                        val lastState = dataStore.m.l()
                        // The message bundles the update block, ack, the data store's last state
                        // and the caller's context, and it is sent to the actor's channel.
                        val message = r0_2(
                            extra as (Any?, Any?) -> Any?,
                            ack,
                            lastState,
                            callerScope.coroutineContext
                        )
                        val actor = dataStore.q
                        val channel = actor.h
                        // A closed channel rethrows its cause, or a ClosedSendChannelException if
                        // it was closed without one. A failed send ends in a check error.
                        when (val sent = channel.trySendResult(message)) {
                            is app.channels.ClosedResult -> {
                                throw (sent.cause ?: ClosedSendChannelException("Channel was closed normally"))
                            }
                            is app.channels.FailedResult -> {
                                error("Check failed.")
                            }
                            else -> {
                                // Start the consumer only for the first pending message
                                if (actor.i.g.getAndIncrement() == 0) {
                                    // getAndIncrement returns the old count. The first message
                                    // sees 0 and launches the consumer on actor.f, leaving the
                                    // count at 1. A second message sent before the count drops
                                    // back sees 1 and launches nothing.
                                    val consumeMessages = b0.e_2(actor, null, 3)
                                    u_2.h(actor.f, consumeMessages)
                                }
                                // The body then suspends on ack, and state 1 returns whatever ack
                                // delivers as the result of the whole call.
                                state = 1
                                return ack.U(this)
                            }
                        }
                    }

                    1 -> {
                        a0_2.f(result)
                        return result
                    }
                }
                error("call to 'resume' before 'invoke' with coroutine")
            }

            3 -> {
                when (state) {
                    0 -> {
                        a0_2.f(result)
                        val scope = secondary as CoroutineScope
                        val collector = primary as FlowCollector<Any?>
                        val flow = extra as s5.b_2
                        // A channel capacity of -3 on the flow is replaced by BUFFERED before the
                        // channel is built; any other value passes through unchanged.
                        val capacity = if (flow.g == -3) Channel.BUFFERED else flow.g
                        // The producer block is built over the flow. The channel takes the
                        // adjusted capacity and flow.h, and the context merges the scope's context
                        // with flow.f.
                        val producerBlock = b0.e_2(flow, null, 4)
                        val channel = createChannel(capacity, flow.h)
                        val combinedContext = u_2.c(scope.coroutineContext, flow.f, true)
                        // Dispatchers.Default is added only when the combined context is
                        // not already that dispatcher and holds no ContinuationInterceptor, so an
                        // interceptor supplied by the scope or the flow is kept.
                        val context = if (combinedContext !== Dispatchers.Default && combinedContext[ContinuationInterceptor] == null) combinedContext + Dispatchers.Default else combinedContext
                        val producer = ProducerCoroutine(context, channel)
                        // An ATOMIC start means the producer runs its block even if it is
                        // cancelled before it begins executing.
                        producer.start(CoroutineStart.ATOMIC, producer, producerBlock)
                        // The scope is not read after the producer starts, so secondary is cleared
                        // before the emitAll suspension.
                        secondary = null
                        state = 1
                        val emitted = FlowOperators.emitAll(collector, producer, true, this)
                        return if (emitted === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else Unit
                    }

                    1 -> {
                        // State 1 is reached after emitAll completes, and the body ends with Unit.
                        a0_2.f(result)
                        return Unit
                    }
                }
                error("call to 'resume' before 'invoke' with coroutine")
            }

            4 -> {
                val tracker = primary as w0.b_2
                when (state) {
                    0 -> {
                        a0_2.f(result)
                        // The consumer wraps the producer and is registered with tracker.g for the
                        // captured activity. unregister is built over the same tracker and
                        // consumer and is handed to awaitClose together with the producer.
                        val producer = secondary as ProducerCoroutine
                        val consumer = c4.o_2(1, producer)
                        tracker.g.b(extra as Activity, l0.c_2(), consumer)
                        val unregister = d0.a_2(2, tracker, consumer)
                        state = 1
                        return if (suspend { awaitClose(producer, unregister) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else Unit
                    }

                    1 -> {
                        a0_2.f(result)
                        return Unit
                    }
                }
                error("call to 'resume' before 'invoke' with coroutine")
            }

            5 -> {
                var preferences = result
                when (state) {
                    0 -> {
                        a0_2.f(result)
                        // The data store comes from the captured x2.b_2 in secondary, and only the
                        // first value of its flow is read through firstOrNull.
                        val dataStore = (secondary as x2.b_2).c
                        val dataFlow = dataStore.o()
                        state = 1
                        preferences = FlowOperators.firstOrNull(dataFlow, this)
                        if (preferences === COROUTINE_SUSPENDED) return preferences
                    }

                    1 -> {
                        a0_2.f(result)
                    }

                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                // Stored value for the key, or the default kept in extra
                val stored = preferences as f0.b_2?
                if (stored != null) {
                    // Example: with extra set to 10, a null first value or a key with no entry
                    // returns 10, while a stored 3 returns 3.
                    val found = stored.c(primary as f0.d_2?)
                    if (found != null) return found
                }
                return extra
            }

            else -> {
                when (state) {
                    0 -> {
                        a0_2.f(result)
                        // The key in primary and the Long in extra go into an edit block. The
                        // result of a.a_2.t is returned directly, whether it is a value or
                        // COROUTINE_SUSPENDED.
                        val dataStore = (secondary as x2.b_2).c
                        val edit = u4.k_2(primary as f0.d_2?, extra as Long?, null, 1)
                        state = 1
                        return a.a_2.t(dataStore, edit, this)
                    }

                    1 -> {
                        // State 1 passes the resumed result through unchanged as the body's
                        // result.
                        a0_2.f(result)
                        return result
                    }
                }
                error("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }
}
