/*
 * One class holds several unrelated roles, and `kind` decides which one an instance plays. Each
 * constructor sets `kind` and fills `state` and `payload` with objects of its own types. A method
 * then casts those fields back to the types its role expects. So calling a method on an instance
 * built for another role fails with a ClassCastException. The roles here are a messenger wrapper
 * around an IBinder, resolution of an object constructor from a Gson TypeToken, a task
 * continuation, typeface delivery and two Flow collection modes.
 */
package app.messaging

import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import app.platform.WindowLayoutBridge
import c4.u_2
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.reflect.ReflectionHelper
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumMap
import java.util.EnumSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MessengerIpcClient : Flow<Any?>, w0.h_2, r2.a_2 {

    // Selects which of the merged roles this instance plays
    @JvmField
    val kind: Int

    @JvmField
    val state: Any?

    @JvmField
    val payload: Any?

    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        kind = 6
        // Only the two accepted descriptors set a field, so each successful construction leaves
        // exactly one of `state` and `payload` non-null.
        val interfaceDescriptor = binder.interfaceDescriptor
        if ("android.os.IMessenger" == interfaceDescriptor) {
            state = Messenger(binder)
            payload = null
        } else {
            if ("com.google.android.gms.iid.IMessengerCompat" != interfaceDescriptor) {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: " + interfaceDescriptor)
                throw RemoteException()
            }
            payload = x1.e_2(binder)
            state = null
        }
    }

    /**
     * Reads `state` as a map of registered creators keyed by Type and `payload` as a list. A
     * creator registered for the exact generic type or for its raw class wins. In either case this
     * method calls r.b_2.c() and returns null. Otherwise the fallbacks are tried in a fixed order:
     * enum collections, the no-arg constructor, collection and map interfaces, and finally the
     * type itself.
     */
    fun doResolveConstructor(typeToken: TypeToken<*>): ObjectConstructor<Any?>? {
        val type: Type = typeToken.type
        val rawType: Class<*> = typeToken.rawType
        val instanceCreators = state as HashMap<Type, *>
        val typeCreator = instanceCreators[type]
        var collectionConstructor: r.b_2? = null
        if (typeCreator == null) {
            // The exact generic type is checked first, then the raw class. So List<String> is
            // matched before List.
            if (instanceCreators[rawType] == null) {
                val enumConstructor: s3.e_2? = if (EnumSet::class.java.isAssignableFrom(rawType)) {
                    s3.e_2(type, 0)
                } else if (rawType === EnumMap::class.java) {
                    s3.e_2(type, 1)
                } else {
                    null
                }
                if (enumConstructor != null) {
                    return enumConstructor
                }
                s3.d_2.f(payload as ArrayList<*>)

                var defaultConstructor: ObjectConstructor<Any?>? = null
                // Modifier.isAbstract is also true for interfaces, so interfaces and abstract
                // classes never reach getDeclaredConstructor.
                if (!Modifier.isAbstract(rawType.modifiers)) {
                    val declaredConstructor: Constructor<*>? = try {
                        rawType.getDeclaredConstructor()
                    } catch (e: NoSuchMethodException) {
                        null
                    }

                    if (declaredConstructor != null) {
                        // A failure in setAccessible is not thrown here. Its message, together
                        // with the exception text, goes to m3.r_2 with 3 in place of the
                        // constructor-based u_2.
                        val failure: String? = try {
                            declaredConstructor.isAccessible = true
                            null
                        } catch (e: Exception) {
                            "Failed making constructor '" + ReflectionHelper.constructorToString(declaredConstructor) +
                                "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                                e.message + v3.c_2.e(e)
                        }
                        defaultConstructor = if (failure != null) {
                            m3.r_2(failure, 3)
                        } else {
                            u_2(9, declaredConstructor)
                        }
                    }
                }

                if (defaultConstructor != null) {
                    return defaultConstructor
                }

                // This step runs only for types without a usable no-arg constructor. A concrete
                // ArrayList already returned above, but the interface List falls through the
                // SortedSet, Set and Queue checks and gets r.b_2(17).
                if (Collection::class.java.isAssignableFrom(rawType)) {
                    if (SortedSet::class.java.isAssignableFrom(rawType)) {
                        collectionConstructor = r.b_2(14)
                    } else if (Set::class.java.isAssignableFrom(rawType)) {
                        collectionConstructor = r.b_2(15)
                    } else if (Queue::class.java.isAssignableFrom(rawType)) {
                        collectionConstructor = r.b_2(16)
                    } else {
                        collectionConstructor = r.b_2(17)
                    }
                } else if (Map::class.java.isAssignableFrom(rawType)) {
                    if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                        collectionConstructor = r.b_2(18)
                    } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                        collectionConstructor = r.b_2(19)
                    } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                        collectionConstructor = r.b_2(20)
                    } else {
                        // Key types are checked only for parameterized maps, so a raw Map keeps
                        // `stringKeys` true. Map<String, X> selects r.b_2(13), while Map<Integer,
                        // X> selects r.b_2(12).
                        var stringKeys = true
                        if (type is ParameterizedType) {
                            val keyType = type.actualTypeArguments[0]
                            if (!String::class.java.isAssignableFrom(TypeToken.get(keyType).rawType)) {
                                stringKeys = false
                            }
                        }
                        collectionConstructor = if (stringKeys) r.b_2(13) else r.b_2(12)
                    }
                }

                if (collectionConstructor != null) {
                    return collectionConstructor
                }

                // Reached only for types that matched none of the branches above, such as a custom
                // interface. A non-null message there becomes m3.r_2 with 4. For any other type,
                // u_2 with 10 and the class is returned.
                val message = describeUninstantiable(rawType)
                if (message != null) {
                    return m3.r_2(message, 4)
                }
                return u_2(10, rawType)
            }
            r.b_2.c()
            return null
        }
        r.b_2.c()
        return null
    }

    /**
     * When task.e() is false, the task is returned unchanged. When the task's c() value is a
     * Bundle holding the key "google.messenger", rpc.b is called again with the stored Bundle. A
     * new r2.p_2 is returned in that case; it is fed by an r2.m_2 listener, which is registered on
     * retryTask.b before retryTask.n() runs. Any other value returns the original task.
     */
    override fun c(task: r2.h_2): Any? {
        val rpc = state as x1.c_2
        val data = payload as Bundle?
        if (!task.e()) {
            return task
        }
        val bundle = task.c() as Bundle?
        if (bundle != null && bundle.containsKey("google.messenger")) {
            val retryTask = rpc.b(data)
            val executor = r2.o_2.g
            val continuation = p1.c_2.h
            val result = r2.p_2()
            retryTask.b.c(r2.m_2(executor, continuation, result))
            retryTask.n()
            return result
        }
        return task
    }

    fun deliverTypefaceResult(result: u.h_2) {
        val handler = payload as a2.q_2
        val callback = state as WindowLayoutBridge
        val status = result.b
        // Status 0 posts an a2.o_2 carrying the typeface to the handler, and any other status
        // posts u.a_2 with that status. So the callback is always reached through
        // `handler.execute`.
        if (status == 0) {
            val typeface = result.a
            handler.execute(a2.o_2(callback, typeface, 11, false))
            return
        }
        handler.execute(u.a_2(callback, status))
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> {
                // A fresh flag is made for each collection, so each new collector starts dropping
                // again rather than sharing the pass state of an earlier one.
                val matched = Ref.BooleanRef()
                (state as MessengerIpcClient).collect(TransformFlow(matched, collector, payload as (Any?, Any?) -> Any?))
            }
            else -> {
                val upstream = state as a2.h_2
                // The aborting collector is wrapped around `collector` with the `payload` value,
                // and the same instance is compared against the exception's `f` field below.
                val abortingCollector = u4.m_2(payload as b0.p_2, collector)
                try {
                    upstream.collect(abortingCollector)
                } catch (e: s5.a_2) {
                    // Only an abort raised by this collector ends the collection quietly
                    if (e.f !== abortingCollector) {
                        // An abort raised by a different collector belongs to an outer collection,
                        // so it must keep propagating.
                        throw e
                    }
                    // After a matching abort, this still throws if the coroutine was cancelled
                    // meanwhile, so cancellation is not swallowed.
                    coroutineContext.ensureActive()
                }
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 2 prints its map contents; every other kind uses the default object
            // description.
            2 -> (state as HashMap<*, *>).toString()
            else -> super.toString()
        }
    }

    constructor(kind: Int, state: Any?, payload: Any?) {
        this.kind = kind
        this.state = state
        this.payload = payload
    }

    /**
     * Kind 8 keeps the label in `payload` and the source in `state`.
     */
    constructor(label: String, source: w4.b_2, options: z1.c_2) {
        kind = 8
        payload = label
        state = source
    }

    /**
     * Kind 4 pairs a lock with an insertion-ordered map.
     */
    constructor() {
        kind = 4
        state = ReentrantLock()
        payload = LinkedHashMap<Any?, Any?>()
    }

    /**
     * Kind 5 holds the delegate and a fresh kind-4 instance, so it gets its own lock and map.
     */
    constructor(delegate: w0.b_2) {
        kind = 5
        state = delegate
        payload = MessengerIpcClient()
    }

    companion object {
        @JvmStatic
        fun describeUninstantiable(type: Class<*>): String? {
            val modifiers = type.modifiers
            // Interfaces are tested first because their modifiers also report abstract, so each
            // gets the interface message. Concrete classes return null.
            return if (Modifier.isInterface(modifiers)) {
                "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: ${type.name}"
            } else if (Modifier.isAbstract(modifiers)) {
                "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: ${type.name}\nSee https://github.com/google/gson/blob/main/Troubleshooting.md#r8-abstract-class"
            } else {
                null
            }
        }
    }
}
