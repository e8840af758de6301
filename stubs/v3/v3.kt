// Stand-in for gson's ReflectionHelper's troubleshooting suffix, which gson keeps private.
package v3

object c_2 {
    /** A troubleshooting suffix for the message, empty when there is none. */
    @JvmStatic
    fun e(exception: Exception): String =
        if (exception.javaClass.name == "java.lang.reflect.InaccessibleObjectException") {
            "\nSee https://github.com/google/gson/blob/main/Troubleshooting.md#reflection-inaccessible"
        } else {
            ""
        }
}
