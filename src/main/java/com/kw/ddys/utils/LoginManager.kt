/*
 * Holds Runnables that wait for login: a LoginEvent on the bus runs them, and a LoginCancelEvent
 * throws them away.
 */
package com.kw.ddys.utils

import com.garravio.base.rx.LoginCancelEvent
import com.garravio.base.rx.LoginEvent
import com.garravio.base.rx.bus
import io.reactivex.disposables.CompositeDisposable
import java.util.LinkedList

object LoginManager{
    val tasks = LinkedList<Runnable>()

    init {
        bus(CompositeDisposable()){
            subscribe(LoginCancelEvent::class.java){
                // Login was cancelled: drop the pending tasks
                tasks.clear()
            }
            subscribe(LoginEvent::class.java){
                kotlin.run {
                    var task: Runnable? = null
                    // poll takes from the head, so tasks run first in, first out; poll returns
                    // null on an empty queue, which ends the loop.
                    do {
                        task = tasks.poll()
                        task?.run()
                    } while (task != null)
                }
            }
        }
    }
}
