// Stand-in for androidx.window's layout info tracker.
package w0

class b_2(@JvmField val g: x0.a_2)

interface h_2
