// Stand-in for androidx.window's reflection helpers: the Consumer proxy handler and its dispose handle.
package t0

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/** Passes each accepted value of `valueClass` to `consumer`. */
class c_2(private val valueClass: kotlin.reflect.KClass<*>, private val consumer: y0.b_2) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
        "accept" -> {
            // Other values are dropped here; androidx.window casts them and throws
            // ClassCastException.
            if (valueClass.isInstance(args!![0])) consumer.accept(args[0])
            null
        }
        "equals" -> proxy === args!![0]
        "hashCode" -> System.identityHashCode(proxy)
        "toString" -> "Consumer of ${valueClass.simpleName}"
        else -> throw UnsupportedOperationException(method.name)
    }
}

/** Removes the listener that was registered. */
class d_2(private val remove: Method, private val component: Any, private val listener: Any) {
    fun dispose() {
        remove.invoke(component, listener)
    }
}
