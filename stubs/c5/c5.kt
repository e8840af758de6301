// Stand-in for kotlin.coroutines.intrinsics' suspension marker, under the name this code calls.
package c5

object a_2 {
    @JvmField
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}
