// Stand-in for gson's ReflectionHelper, under the names this code calls.
package v3

import com.google.gson.internal.reflect.ReflectionHelper
import java.lang.reflect.Constructor

object c_2 {
    // Read to initialise the helper
    @JvmField
    val a = Unit

    @JvmStatic
    fun b(constructor: Constructor<*>): String = ReflectionHelper.constructorToString(constructor)

    /** A troubleshooting suffix for the message, empty when there is none. */
    @JvmStatic
    fun e(exception: Exception): String =
        if (exception.javaClass.name == "java.lang.reflect.InaccessibleObjectException") {
            "\nSee https://github.com/google/gson/blob/main/Troubleshooting.md#reflection-inaccessible"
        } else {
            ""
        }
}
