// Stand-in for kotlinx.coroutines.flow's map, as the DataStore data flow uses it (state -> value).
package d4

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class k_2(kind: Int, private val flow: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) = flow.collect { collector.emit(b0.value(it)) }
}
