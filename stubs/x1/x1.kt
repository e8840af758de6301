// Stand-in for the messaging Rpc and its compat messenger (the host's services are not rebuilt):
// it replies with the bundle it was sent, and records each.
package x1

import android.os.Bundle
import android.os.IBinder

class c_2 {
    @JvmField
    val sent = ArrayList<Bundle?>()

    fun b(data: Bundle?): r2.p_2 {
        sent.add(data)
        return r2.p_2().also { it.set(data) }
    }
}

class e_2(@JvmField val binder: IBinder)
