// Stand-in for androidx.window's awaitClose block that unregisters the layout consumer.
package d0

class a_2(kind: Int, private val tracker: Any?, private val consumer: Any?) {
    fun a() = (tracker as w0.b_2).g.c(consumer as y0.b_2)
}
