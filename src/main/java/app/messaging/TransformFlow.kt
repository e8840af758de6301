/*
 * Collects values in one of three modes, chosen by `kind` and fixed at construction. Kind 0 drops
 * values until a predicate fails, using a BooleanRef that the caller creates and owns. Kind 1
 * passes each value to s5.h_2.a with a stored context and derived helpers. Kind 2 reads a keyed
 * entry from each value and emits it as a nullable Double.
 */
package app.messaging

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import u4.c0
import u4.d0_2

class TransformFlow : FlowCollector<Any?> {

    // Selects which of the merged roles this instance plays
    @JvmField
    val kind: Int

    @JvmField
    val source: Any?

    @JvmField
    val collector: Any?

    @JvmField
    val transform: Any?

    constructor(downstream: FlowCollector<Any?>, context: CoroutineContext) {
        // The `collector` of kind 1 is derived from the context through t5.b_2.l, and `transform`
        // wraps `downstream`. So all three fields come from the two arguments.
        this.kind = 1
        this.source = context
        this.collector = t5.b_2.l(context)
        this.transform = b0.e_2(downstream, null, 6)
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val downstream = collector as FlowCollector<Any?>
                val matched = source as Ref.BooleanRef
                // Once a value passes, `matched.element` stays true, and later values skip the
                // predicate. With "drop while < 3", the input 1, 2, 5, 1 emits 5 and 1.
                if (matched.element) {
                    downstream.emit(value)
                    return
                }
                val predicate = transform as (Any?, Any?) -> Any?
                val dropping = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    predicate.invoke(value, continuation)
                }
                // The predicate result must be a Boolean. True drops the value and leaves the flag
                // unset, so the next value is tested again.
                if (dropping as Boolean) {
                    return
                }
                matched.element = true
                downstream.emit(value)
            }
            1 -> {
                val emitContext = source as CoroutineContext
                val emitBlock = transform as b0.e_2
                s5.h_2.a(emitContext, value, collector, emitBlock)
            }
            else -> {
                val downstream = collector as FlowCollector<Any?>
                // The value must be an f0.b_2. Its entry for the stored key, together with the
                // fallback's `h`, goes through d0_2.c, and the result is emitted as a Double,
                // which may be null.
                val storedValue = d0_2.c((value as f0.b_2).c(source as f0.d_2), (transform as c0).h) as Double?
                downstream.emit(storedValue)
            }
        }
    }

    constructor(downstream: FlowCollector<Any?>, key: f0.d_2, fallback: c0) {
        this.kind = 2
        this.collector = downstream
        this.source = key
        this.transform = fallback
    }

    /**
     * The flag is shared by reference, so the caller sees when dropping has ended. Passing a flag
     * that is already true emits every value.
     */
    constructor(matched: Ref.BooleanRef, downstream: FlowCollector<Any?>, predicate: (Any?, Any?) -> Any?) {
        this.kind = 0
        this.source = matched
        this.collector = downstream
        this.transform = predicate
    }
}
