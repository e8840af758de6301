// Stand-in for javax.inject's Provider, as datatransport uses it.
package x4

fun interface a_2 {
    fun get(): Any?
}
