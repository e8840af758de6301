// Stand-in for gson's TypeToken, under the names this code calls; the raw type comes from gson.
package x3

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class a_2<T>(@JvmField val b: Type) {
    @JvmField
    val a: Class<*> = TypeToken.get(b).rawType
}
