// Stand-in for Flutter's localization plugin (a host engine is not rebuilt): the app's context
// and the locale of a language tag.
package o4

import android.content.Context
import java.util.Locale

class a_2(@JvmField val b: Context) {
    companion object {
        /** The Locale of a tag like `fr` or `pt_BR`. */
        @JvmStatic
        fun a(tag: String): Locale {
            val parts = tag.split('_', '-')
            // Here a second part is always the country, even a script such as Hans.
            return if (parts.size > 1) Locale(parts[0], parts[1]) else Locale(parts[0])
        }
    }
}
