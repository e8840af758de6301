// Stand-in for a resolvable future: compare-and-set of its value, waking its waiters.
package m

import java.util.concurrent.ExecutionException

/** The failure a future holds. */
class c_2(@JvmField val a: Throwable)

open class h_2 {
    private var value: Any? = null

    /** Waits for the value; a failure throws ExecutionException. */
    @Synchronized
    fun get(): Any? {
        while (value == null) (this as Object).wait()
        return value.let { if (it is c_2) throw ExecutionException(it.a) else it }
    }

    object k {
        @JvmStatic
        fun d(future: h_2, expect: Any?, update: Any?): Boolean = synchronized(future) {
            if (future.value !== expect) return false
            future.value = update
            true
        }
    }

    companion object {
        @JvmStatic
        fun c(future: h_2) = synchronized(future) { (future as Object).notifyAll() }
    }
}
