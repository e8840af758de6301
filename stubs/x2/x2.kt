// Stand-in for the holder of the program's preferences store.
package x2

class b_2(@JvmField val c: b0.g0_2)
