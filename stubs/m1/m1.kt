// Stand-in for the datatransport Provider interface.
package m1

interface b_2 {
    fun get(): Any
}
