// Stand-in for the atomic holder of the DataStore actor's pending-message count.
package o3

import java.util.concurrent.atomic.AtomicInteger

class c_2(@JvmField val g: AtomicInteger)
