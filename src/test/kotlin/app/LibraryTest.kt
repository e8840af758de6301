/*
 * Tests MessengerIpcClient and WindowLayoutBridge in their library roles: picking an object
 * constructor for a gson type, wrapping a binder by its descriptor, retrying an rpc on a messenger
 * reply, delivering a typeface result through a main-looper handler, failing a future and opening
 * the events database. Each test builds its own client from the variant number and arguments it
 * needs.
 */
package app

import android.graphics.Typeface
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.os.RemoteException
import app.messaging.MessengerIpcClient
import app.platform.WindowLayoutBridge
import com.google.gson.JsonIOException
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayDeque
import java.util.EnumMap
import java.util.EnumSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Only a private constructor exists, yet make must still return an instance.
 */
class Hidden private constructor()

class NoDefault(val x: Int)

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * Variant 2 with an empty map and an empty list; the test expects its toString to be {} after
     * all the lookups.
     */
    private val resolver = MessengerIpcClient(2, HashMap<Type, Any>(), ArrayList<Any>())

    private fun make(type: Type) = resolver.doResolveConstructor(TypeToken.get(type))!!.construct()

    /**
     * An anonymous TypeToken subclass keeps the full generic type, so Map<String, Int> and
     * Map<Int, String> stay distinct for the resolver.
     */
    private inline fun <reified T> type(): Type = object : TypeToken<T>() {}.type

    @Test
    fun resolverPicksConstructorByType() {
        assertEquals(EnumSet.noneOf(TimeUnit::class.java), make(type<EnumSet<TimeUnit>>()))
        assertTrue(make(type<EnumMap<TimeUnit, String>>()) is EnumMap<*, *>)
        assertEquals("", make(StringBuilder::class.java).toString())
        assertTrue(make(Hidden::class.java) is Hidden)
        assertTrue(make(NoDefault::class.java) is NoDefault)
        // The key type decides the map class: String keys and the raw Map give LinkedTreeMap,
        // while Int keys give LinkedHashMap; each collection interface maps to one concrete class.
        val expected = mapOf(
            type<SortedSet<String>>() to TreeSet::class, type<Set<String>>() to LinkedHashSet::class,
            type<Queue<String>>() to ArrayDeque::class, type<List<String>>() to ArrayList::class,
            type<ConcurrentNavigableMap<String, Int>>() to ConcurrentSkipListMap::class,
            type<ConcurrentMap<String, Int>>() to ConcurrentHashMap::class, type<SortedMap<String, Int>>() to TreeMap::class,
            type<Map<String, Int>>() to LinkedTreeMap::class, Map::class.java to LinkedTreeMap::class,
            type<Map<Int, String>>() to LinkedHashMap::class,
        )
        for ((t, kind) in expected) assertEquals(t.toString(), kind.java, make(t)!!.javaClass)
        // An interface and an abstract class cannot be instantiated, so both throw with exactly
        // the text describeUninstantiable gives for that type.
        for (t in listOf(Runnable::class.java, Number::class.java)) {
            val e = assertThrows(JsonIOException::class.java) { make(t) }
            assertEquals(MessengerIpcClient.describeUninstantiable(t), e.message)
        }
        assertEquals("{}", resolver.toString())
    }

    @Test
    fun messengerByDescriptor() {
        // attachInterface with a null owner only sets the descriptor that the binder reports.
        fun binder(descriptor: String) = Binder().apply { attachInterface(null, descriptor) }
        assertTrue(MessengerIpcClient(binder("android.os.IMessenger")).state is Messenger)
        assertTrue(MessengerIpcClient(binder("com.google.android.gms.iid.IMessengerCompat")).payload is x1.e_2)
        assertThrows(RemoteException::class.java) { MessengerIpcClient(binder("other")) }
    }

    @Test
    fun rpcRetriesOnlyOnMessengerReply() {
        val rpc = x1.c_2()
        val data = Bundle()
        val client = MessengerIpcClient(7, rpc, data)
        val failed = r2.p_2().apply { fail(Exception("no")) }
        val plain = r2.p_2().apply { set(Bundle()) }
        // A failed task and one whose Bundle lacks google.messenger come back as the same objects,
        // with nothing sent.
        assertSame(failed, client.c(failed))
        assertSame(plain, client.c(plain))
        // With a google.messenger entry, the client sends data again through rpc and returns a new
        // task whose result is data.
        val retried = client.c(r2.p_2().apply { set(Bundle().apply { putString("google.messenger", "m") }) }) as r2.p_2
        assertEquals(listOf(data), rpc.sent)
        assertSame(data, retried.c())
    }

    @Test
    fun typefaceResultGoesThroughHandler() {
        val callback = WindowLayoutBridge(3, null)
        val client = MessengerIpcClient(7, callback, a2.q_2(Handler(Looper.getMainLooper())))
        client.deliverTypefaceResult(u.h_2(Typeface.DEFAULT, 0))
        // deliverTypefaceResult only posts through the handler, so state stays null until the main
        // looper runs its queue.
        assertEquals(null, callback.state)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Typeface.DEFAULT, callback.state)
        client.deliverTypefaceResult(u.h_2(null, 2))
        shadowOf(Looper.getMainLooper()).idle()
        // A result with no typeface leaves its number, 2, in state.
        assertEquals(2, callback.state)
    }

    @Test
    fun reportErrorFailsFuture() {
        val future = w2.h_2()
        val error = IllegalStateException("lost")
        WindowLayoutBridge(3, future).reportError(error)
        // Future.get wraps the reported error in ExecutionException, so the cause is the very same
        // object.
        assertSame(error, assertThrows(ExecutionException::class.java) { future.get() }.cause)
    }

    @Test
    fun eventsDatabaseOpens() {
        val helper = WindowLayoutBridge(3, Provider { RuntimeEnvironment.getApplication() }).get() as r1.h_2
        assertEquals("com.google.android.datatransport.events", helper.databaseName)
        // Opening the writable database must leave it at version r1.h_2.i.
        assertEquals(r1.h_2.i, helper.writableDatabase.version)
    }
}
