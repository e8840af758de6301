// Stand-in for kotlin.jvm.internal's BooleanRef and KClass, under the names this code calls.
package j5

class n_2 {
    @JvmField
    var f = false
}

typealias e_2 = kotlin.reflect.KClass<*>
