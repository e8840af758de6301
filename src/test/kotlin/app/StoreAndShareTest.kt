/*
 * Tests the in-memory store's data flow and update queue, reading and writing preference values,
 * and the share request. Each test gets a fresh store starting at 1 on Dispatchers.Default, and
 * increment, used as an update transform, adds one to the current value.
 */
package app

import android.app.Activity
import android.content.Intent
import app.messaging.TransformFlow
import app.share.ResumableTask
import app.share.ShareSession
import app.share.ShareState
import i5.call
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreAndShareTest {
    private val store = b0.g0_2(1, CoroutineScope(Dispatchers.Default))
    private val increment: (Any?, Any?) -> Any? = { value, _ -> (value as Int) + 1 }

    @Test
    fun dataFlowGivesCurrentThenUpdatedValues() = runBlocking<Unit> {
        val take = Take(2)
        val values = async(Dispatchers.Default) { collect(store.o(), take) }
        // Waiting until the first value arrives makes the update land after the collector has
        // started, so it sees 1 and then 2.
        while (take.got.isEmpty()) delay(5)
        store.updateData(increment)
        assertEquals(listOf(1, 2), values.await())
        // The test expects a new collection to fail with the IOException held by this read-failure
        // state.
        store.m.g.value = b0.s0(IOException("unreadable"))
        assertThrows(IOException::class.java) { runBlocking { collect(store.o(), Take(1)) } }
    }

    @Test
    fun updatesQueueThroughActor() = runBlocking<Unit> {
        // The two updates may run in either order, each adding one, so their results are 2 and 3
        // as a set and the stored value ends at 3.
        val results = List(2) { async { store.updateData(increment) } }.awaitAll()
        assertEquals(setOf(2, 3), results.toSet())
        assertEquals(3, b0.value(store.m.l()))
    }

    @Test
    fun storedDoubleOrFallback() = runBlocking<Unit> {
        val take = Take(9)
        val prefs = f0.b_2(hashMapOf(f0.d_2("speed") to 1.5))
        // speed is stored as 1.5; other is absent, so the default 0.5 is emitted instead.
        TransformFlow(take, f0.d_2("speed"), u4.c0(0.5)).emit(prefs)
        TransformFlow(take, f0.d_2("other"), u4.c0(0.5)).emit(prefs)
        assertEquals(listOf(1.5, 0.5), take.got)
    }

    @Test
    fun longWrittenThenReadBack() = runBlocking<Unit> {
        val holder = x2.b_2(b0.g0_2(f0.b_2(), CoroutineScope(Dispatchers.Default)))
        val key = f0.d_2("count")
        ResumableTask(holder, key, 7L, null, 6).call(null)
        assertEquals(7L, ResumableTask(holder, key, 0L, null, 5).call(null))
        // A key that was never written gives back the default, 9.
        assertEquals(9L, ResumableTask(holder, f0.d_2("never"), 9L, null, 5).call(null))
    }

    @Test
    fun shareStartsSendIntentOrReportsFailure() = runBlocking<Unit> {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val reports = ArrayList<Any?>()
        val extras = mapOf(Intent.EXTRA_TEXT to "hi")
        // One pass with an activity and one with none, each with its own launcher and pending
        // state.
        for (from in listOf(activity, null)) {
            val launcher = g.f0_2(from, Dispatchers.Default, ShareState().apply { request = "pending" })
            ResumableTask(launcher, ShareSession({ code, message, e -> reports.addAll(listOf(code, message, e)) }, launcher), extras, null, 0).call(null)
            val pending = launcher.h as ShareState
            // With an activity, the request stays pending and unfinished; without one, finished is
            // set and the request is cleared to null.
            assertEquals(from == null, pending.finished.get())
            assertEquals(if (from == null) null else "pending", pending.request)
        }
        // Only the pass with an activity starts an intent, the ACTION_SEND one carrying the
        // extras.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, started.action)
        assertEquals("hi", started.getStringExtra(Intent.EXTRA_TEXT))
        // Only the pass without an activity reports: the code, the message, then an
        // IllegalStateException.
        assertEquals(listOf("Share failed", "No activity to share from"), reports.take(2))
        assertTrue(reports[2] is IllegalStateException)
    }
}
