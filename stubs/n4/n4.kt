// Stand-in for Flutter's JSON message codec (a host engine is not rebuilt).
package n4

class i_2 private constructor() {
    companion object {
        @JvmField
        val a = i_2()
    }
}
