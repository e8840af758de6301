// Stand-in for androidx.window's executor that runs tasks in place.
package l0

import java.util.concurrent.Executor

class c_2 : Executor {
    override fun execute(command: Runnable) = command.run()
}
