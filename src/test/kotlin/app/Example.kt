package app

import app.channels.createChannel
import app.messaging.MessengerIpcClient
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking

/** Sends 1, 2, 3 into a conflated channel and prints what it keeps; then the class gson's resolver makes for a Map<String, Int>. */
fun main() = runBlocking {
    val channel = createChannel(Channel.CONFLATED)!!
    // CONFLATED keeps only the newest element, so no send suspends and 3 is printed.
    for (i in 1..3) channel.send(i)
    println(channel.receive())
    val type = object : TypeToken<Map<String, Int>>() {}.type
    // Prints gson's LinkedTreeMap, as the key type is String.
    val constructor = MessengerIpcClient(2, HashMap<Any, Any>(), ArrayList<Any>()).doResolveConstructor(TypeToken.get(type))!!
    println(constructor.construct()!!.javaClass.name)
}
