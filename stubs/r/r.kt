// Stand-in for gson's default collection and map constructors, one kind each.
package r

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import java.util.ArrayDeque
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

class b_2(private val kind: Int) : ObjectConstructor<Any?> {
    override fun construct(): Any? = when (kind) {
        12 -> LinkedHashMap<Any?, Any?>()
        13 -> LinkedTreeMap<Any?, Any?>()
        14 -> TreeSet<Any?>()
        15 -> LinkedHashSet<Any?>()
        16 -> ArrayDeque<Any?>()
        17 -> ArrayList<Any?>()
        18 -> ConcurrentSkipListMap<Any?, Any?>()
        19 -> ConcurrentHashMap<Any?, Any?>()
        else -> TreeMap<Any?, Any?>()
    }

    companion object {
        // Called where an instance creator is registered
        @JvmStatic
        fun c() {}
    }
}
