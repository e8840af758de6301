// Stand-in for kotlin's Result check at the top of a resumed frame, under the name this code calls.
package w

object a0_2 {
    /** Throws the failure of a failed `Result`; any other value passes. */
    @JvmStatic
    fun f(result: Any?) {
        if (result is Result<*>) result.getOrThrow()
    }
}
