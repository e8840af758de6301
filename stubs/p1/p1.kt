// Stand-in for Play services' continuation that gives a task's result.
package p1

object c_2 {
    @JvmField
    val h = r2.a_2 { task -> task.c() }
}
