// Stand-in for kotlinx.coroutines.flow's map, as the DataStore data flow uses it (state -> value).
package d4

import app.messaging.d_2
import app.messaging.e_2

class k_2(kind: Int, private val flow: d_2) : d_2 {
    override suspend fun r(collector: e_2) = flow.r(object : e_2 {
        override suspend fun b(value: Any?) = collector.b(b0.value(value))
    })
}
