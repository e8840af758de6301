// Stand-in for kotlinx.coroutines' cancellable continuation, deferred and builders as this code
// calls them; the work is handed on to kotlinx.
package o5

import i5.call
import i5.cps
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Cancellable continuation, resumed once: by `resumeWith`, or by its job's cancellation once `s()` ran. */
class g_2(resumeMode: Int, private val delegate: Continuation<Any?>) : Continuation<Any?> {
    private var outcome: Result<Any?>? = null
    private var waiting = false

    override val context: CoroutineContext
        get() = delegate.context

    @OptIn(InternalCoroutinesApi::class)
    fun s() {
        context[Job]?.invokeOnCompletion(onCancelling = true) { cause -> if (cause != null) resumeWith(Result.failure(cause)) }
    }

    override fun resumeWith(result: Result<Any?>) {
        val suspended = synchronized(this) {
            // A second resume is ignored here; kotlinx throws IllegalStateException unless the
            // continuation was already cancelled.
            if (outcome != null) return
            outcome = result
            waiting
        }
        if (suspended) delegate.resumeWith(result)
    }

    fun r(): Any? = synchronized(this) {
        val done = outcome
        if (done == null) {
            waiting = true
            COROUTINE_SUSPENDED
        } else {
            done.getOrThrow()
        }
    }
}

/** A deferred: `F` creates it under a parent, `U` awaits it, `d` completes it. */
class l_2(active: Boolean) {
    lateinit var d: CompletableDeferred<Any?>

    fun F(parent: Job?) {
        d = CompletableDeferred(parent)
    }

    fun U(continuation: Continuation<Any?>): Any? = cps(continuation) { d.await() }
}

object u_2 {
    /** withContext(context), the block getting the scope as receiver. */
    @JvmStatic
    fun o(context: CoroutineContext, block: (Any?, Any?) -> Any?, continuation: Continuation<Any?>): Any? =
        cps(continuation) { withContext(context) { block.call(this) } }

    /** launch in the scope. */
    @JvmStatic
    fun h(scope: CoroutineScope, block: (Any?, Any?) -> Any?) = scope.launch { block.call(this) }

    @JvmStatic
    fun c(a: CoroutineContext, b: CoroutineContext, isNew: Boolean): CoroutineContext = a + b
}
