// Stand-in for kotlinx.coroutines.internal's thread-context counter, under the name this code calls.
package t5

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object b_2 {
    /** The number of ThreadContextElements in the context. */
    @JvmStatic
    fun l(context: CoroutineContext): Any = context.fold(0) { n, e -> if (e is ThreadContextElement<*>) n + 1 else n }
}
