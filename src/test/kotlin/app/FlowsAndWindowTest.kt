/*
 * Tests the channel and flow helpers against a shared window-layout fixture: capacities and
 * overflow policies, awaitClose inside and outside a producer, callback flows, the emit-context
 * rule, a takeWhile/dropWhile chain, TransformFlow's context and listener registration. The init
 * block leaves one listener on component, so tests that reach closeBlock through awaitClose see
 * the count fall from 1 to 0. Collection is cut short with Take, whose abort collect catches only
 * when it carries that same Take.
 */
package app

import android.app.Activity
import androidx.window.extensions.layout.WindowLayoutComponent
import androidx.window.extensions.layout.WindowLayoutInfo
import app.channels.ProducerCoroutine
import app.channels.awaitClose
import app.channels.createChannel
import app.messaging.CallbackFlow
import app.messaging.MessengerIpcClient
import app.messaging.TransformFlow
import app.platform.WindowLayoutBridge
import app.share.ResumableTask
import i5.cps
import java.util.function.Consumer
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FlowsAndWindowTest {
    private val component = WindowLayoutComponent()
    private val tracker = w0.b_2(x0.a_2(component))
    private val consumer = y0.b_2 {}
    /**
     * closeBlock's a() calls tracker.g.c(consumer), which the tests expect to remove the listener
     * the init block added.
     */
    private val closeBlock = d0.a_2(2, tracker, consumer)

    init {
        tracker.g.b(Activity(), l0.c_2(), consumer)
    }

    @Test
    fun createChannelCapacitiesAndPolicies() = runBlocking<Unit> {
        // Worked example: sending 1, 2, 3 leaves only 3 in the conflated channel, while
        // DROP_OLDEST with capacity 2 discards 1 and keeps 2, 3.
        val conflated = createChannel(Channel.CONFLATED)!!
        val dropOldest = createChannel(2, BufferOverflow.DROP_OLDEST)!!
        for (i in 1..3) {
            conflated.send(i)
            dropOldest.send(i)
        }
        assertEquals(3, conflated.receive())
        assertEquals(listOf(2, 3), listOf(dropOldest.receive(), dropOldest.receive()))
        val buffered = createChannel(Channel.BUFFERED)!!
        // Sixty-four successes then a failure show that BUFFERED gives capacity 64, matching
        // CHANNEL_DEFAULT_CAPACITY.
        repeat(64) { assertTrue(buffered.trySend(it).isSuccess) }
        assertTrue(buffered.trySend(64).isFailure)
        assertTrue(createChannel(Channel.RENDEZVOUS)!!.trySend(1).isFailure)
        assertTrue(createChannel(1)!!.let { it.trySend(1).isSuccess && it.trySend(2).isFailure })
        val e = assertThrows(IllegalArgumentException::class.java) { createChannel(Channel.CONFLATED, BufferOverflow.DROP_LATEST) }
        assertEquals("CONFLATED capacity cannot be used with non-default onBufferOverflow", e.message)
    }

    @Test
    fun awaitCloseWaitsForCloseThenRunsBlock() = runBlocking<Unit> {
        val producer = ProducerCoroutine(coroutineContext, createChannel(Channel.RENDEZVOUS))
        // UNDISPATCHED runs the block on this thread until awaitClose suspends, so the listener
        // count can be checked right after start; the block's scope argument is the producer
        // itself.
        producer.start(CoroutineStart.UNDISPATCHED, producer) { scope, c -> cps(c) { awaitClose(scope as ProducerCoroutine, closeBlock) } }
        assertEquals(1, component.listeners.size)
        producer.channel.close()
        // Closing resumes awaitClose, which then runs closeBlock; join waits for the producer to
        // finish, so the count below is read only after that.
        producer.join()
        assertEquals(0, component.listeners.size)
    }

    @Test
    fun awaitCloseOutsideProducerThrows() {
        val e = assertThrows(IllegalStateException::class.java) {
            // The caller is runBlocking's coroutine, not the producer, so awaitClose throws and
            // closeBlock never runs, leaving the listener in place.
            runBlocking { awaitClose(ProducerCoroutine(EmptyCoroutineContext, createChannel(Channel.RENDEZVOUS)), closeBlock) }
        }
        assertEquals("awaitClose() can only be invoked from the producer context", e.message)
        assertEquals(1, component.listeners.size)
    }

    @Test
    fun callbackFlowDeliversInOrderAndClosesWhenCollectorStops() = runBlocking<Unit> {
        val flow = CallbackFlow({ scope, c ->
            cps(c) {
                for (i in 1..3) (scope as ProducerCoroutine).channel.send(i)
                awaitClose(scope as ProducerCoroutine, closeBlock)
            }
        }, EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND)
        // Take(3) aborts after the third value; the count of 0 afterwards shows that stopping the
        // collector closes the channel and lets closeBlock run.
        assertEquals(listOf(1, 2, 3), collect(flow, Take(3)))
        assertEquals(0, component.listeners.size)
    }

    @Test
    fun callbackFlowWithoutAwaitCloseFails() {
        // The block sends one value and returns without awaitClose, so the producer ends while
        // collection is still going.
        val flow = CallbackFlow({ scope, _ -> (scope as ProducerCoroutine).channel.trySend(1) }, EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND)
        val e = assertThrows(IllegalStateException::class.java) { runBlocking { collect(flow, Take(9)) } }
        assertTrue(e.message!!.startsWith("'awaitClose { yourCallbackOrListener.cancel() }' should be used"))
    }

    @Test
    fun flowBlockEmitsButRefusesAnotherCoroutine() = runBlocking<Unit> {
        val flow = WindowLayoutBridge({ c, k -> cps(k) { (c as FlowCollector<Any?>).emit(1); c.emit(2) } })
        assertEquals(listOf(1, 2), collect(flow, Take(9)))
        // Emitting inside withContext(Dispatchers.IO) breaks the flow rule that emits stay in the
        // collector's context, so this collection must fail.
        val other = WindowLayoutBridge({ c, k -> cps(k) { withContext(Dispatchers.IO) { (c as FlowCollector<Any?>).emit(1) } } })
        assertThrows(IllegalStateException::class.java) { runBlocking { collect(other, Take(9)) } }
    }

    @Test
    fun takeWhileThenDropWhile() = runBlocking<Unit> {
        val states = listOf(1, 2, 5, 1).map { b0.d_2(it) } + listOf(b0.q0_2(), b0.d_2(9))
        val source = WindowLayoutBridge({ c, k -> cps(k) { for (s in states) (c as FlowCollector<Any?>).emit(s) } })
        // h_2 kind 29 runs the no-op block and then collects source; p_2 is true for every state
        // but q0_2, so this stage passes data 1, 2, 5, 1 and stops before data 9.
        val taken = MessengerIpcClient(1, a2.h_2({ _: Any?, _: Any? -> Unit }, source, 29, false), b0.p_2(2, null))
        // Dropping while the value is below 3 discards 1 and 2; once 5 fails the test, later
        // values pass unchecked, so the trailing 1 is kept and the result is 5, 1.
        val dropped = MessengerIpcClient(0, taken, { s: Any?, _: Any? -> ((s as b0.d_2).b as Int) < 3 })
        assertEquals(listOf(5, 1), collect(dropped, Take(9)).map { (it as b0.d_2).b })
        // A downstream's own abort is not swallowed by takeWhile's.
        assertThrows(s5.a_2::class.java) { runBlocking { dropped.collect(Take(1)) } }
    }

    @Test
    fun transformFlowEmitsWithinContext() = runBlocking<Unit> {
        val seen = ArrayList<Any?>()
        val downstream = object : FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                seen.add(value to currentCoroutineContext()[CoroutineName]?.name)
            }
        }
        // This runBlocking has no CoroutineName, so the ui name that downstream sees can only come
        // from the context given to TransformFlow.
        TransformFlow(downstream, CoroutineName("ui")).apply { emit(1); emit(2) }
        assertEquals(listOf(1 to "ui", 2 to "ui"), seen)
    }

    @Test
    fun localizedStringByTag() {
        val bridge = WindowLayoutBridge(3, o4.a_2(RuntimeEnvironment.getApplication()))
        // A null tag and de_DE both expect the default Hello, fr expects Bonjour, and a key with
        // no string gives null even for fr.
        assertEquals("Hello", bridge.getLocalizedString("greeting", null))
        assertEquals("Bonjour", bridge.getLocalizedString("greeting", "fr"))
        assertEquals("Hello", bridge.getLocalizedString("greeting", "de_DE"))
        assertEquals(null, bridge.getLocalizedString("missing", "fr"))
    }

    @Test
    fun layoutListenerPassesOnlyValueClassAndIsRemoved() {
        val got = ArrayList<Any?>()
        val bridge = WindowLayoutBridge(1, javaClass.classLoader)
        val fresh = WindowLayoutComponent()
        // addWindowLayoutInfoListener delivers the current layout at once, so got already holds
        // fresh.layout before the non-layout value is offered and filtered out.
        val handle = bridge.registerLayoutListener(fresh, WindowLayoutInfo::class, Activity()) { got.add(it) }
        @Suppress("UNCHECKED_CAST")
        val proxy = fresh.listeners.single() as Consumer<Any>
        proxy.accept("not a layout")
        assertEquals(listOf(fresh.layout), got)
        handle.dispose()
        assertTrue(fresh.listeners.isEmpty())
    }

    @Test
    fun layoutFlowGivesCurrentLayoutAndUnregisters() = runBlocking<Unit> {
        val fresh = WindowLayoutComponent()
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val task = ResumableTask(w0.b_2(x0.a_2(fresh)), activity, null, 4)
        val flow = CallbackFlow(task, EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND)
        // The only value is the layout delivered on registration; after Take(1) stops collection,
        // the listener list must be empty again.
        assertSame(fresh.layout, collect(flow, Take(1)).single())
        assertTrue(fresh.listeners.isEmpty())
    }
}
