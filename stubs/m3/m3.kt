// Stand-in for Flutter's message channel (a host engine is not rebuilt) and gson's constructor
// that fails with a message.
package m3

import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor

class d0_2(@JvmField val messenger: e4.b_2, @JvmField val name: String, @JvmField val codec: Any, @JvmField val taskQueue: Any?)

class r_2(private val message: String, kind: Int) : ObjectConstructor<Any?> {
    override fun construct(): Any? = throw JsonIOException(message)
}
