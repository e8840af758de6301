// Stand-in for the helper that intercepts a continuation (kotlin.coroutines.intrinsics.intercepted).
package android.support.v4.media.session

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted

object a_2 {
    @JvmStatic
    fun I(continuation: Continuation<Any?>): Continuation<Any?> = continuation.intercepted()
}
