// Stand-in for kotlin's Unit instance, under the name this code calls.
package y4

object h_2 {
    @JvmField
    val a = Unit
}
