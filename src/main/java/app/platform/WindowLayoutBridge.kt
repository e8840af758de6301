/*
 * Several unrelated roles share one class, and `kind` together with the constructor decides what
 * `state` holds. Depending on the method, `state` holds a ClassLoader for registering a reflective
 * window-layout listener, an o4.a_2 for locale-specific string lookup, or a w2.h_2 future that
 * receives failures. It can also hold a Provider whose Context builds an r1.h_2, or a suspending
 * block collected as a Flow. Each method casts `state` to the type it needs, so calling a method
 * on an instance built for another role fails with a ClassCastException.
 */
package app.platform

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.lang.reflect.Proxy
import javax.inject.Provider
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import m3.d0_2

class WindowLayoutBridge : m1.b_2, Flow<Any?> {

    // Selects which of the merged roles this instance plays
    @JvmField
    val kind: Int

    @JvmField
    var state: Any? = null

    constructor(messenger: e4.b_2) {
        kind = 0
        state = d0_2(messenger, "flutter/system", n4.i_2.a, null)
    }

    fun registerLayoutListener(component: Any, valueClass: KClass<*>, activity: Activity, consumer: y0.b_2): t0.d_2 {
        // The proxy implements java.util.function.Consumer as loaded by the stored class loader.
        // Calls to the proxy go to t0.c_2, which gets the value class and the consumer.
        val listenerProxy = Proxy.newProxyInstance(
            state as ClassLoader,
            arrayOf((state as ClassLoader).loadClass("java.util.function.Consumer")),
            t0.c_2(valueClass, consumer)
        )
        component.javaClass.getMethod(
            "addWindowLayoutInfoListener",
            Activity::class.java,
            (state as ClassLoader).loadClass("java.util.function.Consumer")
        ).invoke(component, activity, listenerProxy)
        // The returned t0.d_2 keeps the remove method, the component and this same proxy instance.
        // Removal must pass the exact proxy that was added. Reflection failures in either call
        // propagate to the caller.
        return t0.d_2(
            component.javaClass.getMethod(
                "removeWindowLayoutInfoListener",
                (state as ClassLoader).loadClass("java.util.function.Consumer")
            ),
            component,
            listenerProxy
        )
    }

    fun getLocalizedString(name: String, languageTag: String?): String? {
        val baseContext = (state as o4.a_2).b
        val context: Context
        if (languageTag != null) {
            val locale = o4.a_2.a(languageTag)
            // The configuration is copied before the locale is set, so the base context's own
            // configuration is not changed.
            val configuration = Configuration(baseContext.resources.configuration)
            configuration.setLocale(locale)
            context = baseContext.createConfigurationContext(configuration)
        } else {
            context = baseContext
        }
        // The package name comes from the base context, so lookups in a localized context still
        // search this app's resources.
        val packageName = baseContext.packageName
        val identifier = context.resources.getIdentifier(name, "string", packageName)
        // getIdentifier returns ID_NULL (0) for an unknown name, and this method then returns null
        // instead of throwing.
        if (identifier != Resources.ID_NULL) {
            return context.resources.getString(identifier)
        }
        return null
    }

    fun reportError(exception: Exception) {
        val future = state as w2.h_2
        val failure = m.c_2(exception)
        // The exception is wrapped in m.c_2, and m.h_2.c(future) runs only when m.h_2.k.d returns
        // true for this future, the null argument and that wrapper.
        if (m.h_2.k.d(future, null, failure)) {
            m.h_2.c(future)
        }
    }

    override fun get(): Any {
        val context = (state as Provider<*>).get() as Context?
        return r1.h_2(r1.h_2.i, context, "com.google.android.datatransport.events")
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The collector is wrapped together with the caller's coroutine context before the block
        // sees it.
        val safeCollector = s5.i_2(collector, coroutineContext)
        try {
            // The stored block is invoked with the safe collector as its receiver
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                (state as (Any?, Any?) -> Any?).invoke(safeCollector, continuation)
            }
        } finally {
            // Runs in finally, so the wrapper's k() is called whether the block completes, throws
            // or is cancelled.
            safeCollector.k()
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 6 expects `state` to be a String and shows it in angle brackets, so a null
            // state prints as "<null>".
            6 -> "<${state as String?}>"
            else -> super.toString()
        }
    }

    constructor(kind: Int, state: Any?) {
        this.kind = kind
        this.state = state
    }

    constructor() {
        // Kind 2 leaves `state` null.
        kind = 2
    }

    constructor(block: (Any?, Any?) -> Any?) {
        kind = 4
        // Kind 4 is the form that collect expects, with the block called with the collector as its
        // first argument.
        state = block
    }
}
