// Stand-in for androidx.datastore.preferences' edit.
package a

import i5.call
import i5.cps
import kotlin.coroutines.Continuation

object a_2 {
    /** updateData with a copy of the preferences changed by `transform`. */
    @JvmStatic
    fun t(store: b0.g0_2, transform: (Any?, Any?) -> Any?, continuation: Continuation<Any?>): Any? = cps(continuation) {
        store.updateData { prefs, c ->
            cps(c) { f0.b_2(HashMap((prefs as f0.b_2).map)).also { transform.call(it) } }
        }
    }
}
