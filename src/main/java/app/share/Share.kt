package app.share

import android.content.Intent
import d5.i_2
import g.f0_2
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation

/** A share request: `reporter` hears of failures, `holder` is the launcher holding the pending state. */
class ShareSession(@JvmField val reporter: Reporter, @JvmField val holder: f0_2) {
    fun interface Reporter {
        fun b(code: String, message: String?, details: Any?)
    }
}

class ShareState {
    @JvmField
    val finished = AtomicBoolean()

    // The pending request, answered when sharing ends
    @JvmField
    var request: Any? = null
}

/**
 * Variant 0 builds the share intent with the extras; variant 1 is the dropWhile predicate that is
 * true while the value is the start state, which was already emitted.
 */
class ResumableBlock : i_2, (Any?, Any?) -> Any? {
    val variant: Int
    val primary: Any?
    val extra: Any?
    var value: Any? = null

    constructor(launcher: f0_2?, extras: Map<String, String>?, completion: Continuation<Any?>?) : super(2, completion) {
        this.variant = 0
        this.primary = launcher
        this.extra = extras
    }

    constructor(startState: b0.z0_2?, completion: Continuation<Any?>?, variant: Int) : super(2, completion) {
        this.variant = variant
        this.primary = startState
        this.extra = null
    }

    /**
     * Each call builds a fresh frame through h, so `value` is never shared between calls.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = (h(p2 as Continuation<Any?>?, p1) as ResumableBlock).j(Unit)

    override fun h(completion: Continuation<Any?>?, value: Any?): Continuation<Any?>? {
        val frame = if (variant == 0) {
            ResumableBlock(primary as f0_2?, extra as Map<String, String>?, completion)
        } else {
            // Variants other than 0 keep their number in the copy.
            ResumableBlock(primary as b0.z0_2?, completion, variant)
        }
        frame.value = value
        return frame
    }

    override fun j(result: Any?): Any? {
        w.a0_2.f(result)
        // Identity, not equals: only the start-state object itself is dropped, and an equal state
        // made later passes.
        if (variant != 0) return value === primary
        // A null extras map gives an intent with only the action and the text/plain type.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
        (extra as Map<String, String>?)?.forEach { (key, text) -> intent.putExtra(key, text) }
        return intent
    }
}
