// Stand-in for gson's constructor constructor helpers: EnumSet/EnumMap constructors and the
// access-filter lookup.
package s3

import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumMap
import java.util.EnumSet

/** Kind 0: an empty EnumSet, kind 1: an empty EnumMap, of the type argument. */
class e_2(private val type: Type, private val kind: Int) : ObjectConstructor<Any?> {
    override fun construct(): Any? {
        val element = (type as? ParameterizedType)?.actualTypeArguments?.get(0) as? Class<*>
            ?: throw JsonIOException("Invalid ${if (kind == 0) "EnumSet" else "EnumMap"} type: $type")
        return if (kind == 0) {
            EnumSet::class.java.getMethod("noneOf", Class::class.java).invoke(null, element)
        } else {
            EnumMap::class.java.getConstructor(Class::class.java).newInstance(element)
        }
    }
}

/**
 * Returns the first filter itself; gson returns the first decisive check result, else ALLOW.
 */
object d_2 {
    /** The access filter that applies: the first, or null. */
    @JvmStatic
    fun f(filters: List<*>): Any? = filters.firstOrNull()
}
