// Stand-in for androidx.datastore.preferences' key and preferences.
package f0

data class d_2(val name: String)

class b_2(@JvmField val map: HashMap<d_2?, Any?> = HashMap()) {
    fun c(key: d_2?): Any? = map[key]
}
