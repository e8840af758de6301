// Stand-in for androidx.core's Consumer.
package y0

fun interface b_2 {
    fun accept(value: Any?)
}
