// Stand-in for Play services' tasks (the host's services are not rebuilt): a settable task run in place.
package r2

import java.util.concurrent.Executor

/** A continuation of a task. */
fun interface a_2 {
    fun c(task: h_2): Any?
}

abstract class h_2 {
    abstract fun e(): Boolean

    abstract fun c(): Any?
}

/** A task completed by `set` or `fail`; `b` queues listeners that `n()` runs once it is complete. */
class p_2 : h_2() {
    private var done = false
    private var result: Any? = null
    private var failure: Exception? = null

    @JvmField
    val b = Listeners()

    class Listeners : ArrayList<m_2>() {
        fun c(listener: m_2) = synchronized(this) { add(listener) }
    }

    override fun e() = done && failure == null

    /**
     * A failure throws IllegalStateException here, not Play's RuntimeExecutionException; an
     * unfinished task returns null rather than throwing.
     */
    override fun c(): Any? = failure?.let { throw IllegalStateException(it) } ?: result

    fun set(value: Any?) = complete(value, null)

    fun fail(e: Exception) = complete(null, e)

    private fun complete(value: Any?, e: Exception?) {
        synchronized(this) {
            result = value
            failure = e
            done = true
        }
        n()
    }

    fun n() {
        if (!done) return
        while (true) (synchronized(b) { b.removeFirstOrNull() } ?: return).run(this)
    }
}

/** Completes `result` with `continuation.c(source)` on the executor. */
class m_2(private val executor: Executor, private val continuation: a_2, private val result: p_2) {
    fun run(source: h_2) = executor.execute {
        try {
            result.set(continuation.c(source))
        } catch (e: Exception) {
            result.fail(e)
        }
    }
}

object o_2 {
    // Runs in place
    @JvmField
    val g = Executor { it.run() }
}
