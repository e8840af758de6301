// Stand-in for the program's share launcher: its activity, background dispatcher and pending state.
package g

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.CoroutineDispatcher

class f0_2(@JvmField val activity: Activity?, @JvmField val j: CoroutineDispatcher, @JvmField val h: Any?) {
    companion object {
        /** Starts the intent from the launcher's activity; throws when there is none. */
        @JvmStatic
        fun a(launcher: f0_2, intent: Intent?) = checkNotNull(launcher.activity) { "No activity to share from" }.startActivity(intent)
    }
}
