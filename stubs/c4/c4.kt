// Stand-in for the window consumer that sends into a producer, and gson's constructors by
// reflection and by allocation.
package c4

import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import java.lang.reflect.Constructor

/** Sends each value into the producer's channel. */
class o_2(kind: Int, private val scope: Any?) : y0.b_2 {
    override fun accept(value: Any?) {
        (scope as app.channels.ProducerCoroutine).channel.trySend(value)
    }
}

/** Kind 9: `newInstance()` of a constructor; kind 10: an instance of a class made without one. */
class u_2(private val kind: Int, private val source: Any) : ObjectConstructor<Any?> {
    /**
     * Failures escape unwrapped here, unlike gson, which wraps them in a RuntimeException.
     */
    override fun construct(): Any? =
        if (kind == 9) (source as Constructor<*>).newInstance() else UnsafeAllocator.INSTANCE.newInstance(source as Class<*>)
}
