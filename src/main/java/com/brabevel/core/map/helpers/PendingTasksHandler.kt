/*
 * Holds lambdas passed to handle until runPendingOperations drains them and marks the handler
 * ready, after which handle runs each lambda immediately and returns its result. Queued calls
 * return null, and after cancelOperations handle returns null without running anything.
 */
package com.brabevel.core.map.helpers

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Queues operations until pending operations are run; cancelled handlers drop them.
 */
internal class PendingTasksHandler {
    private val queue = ConcurrentLinkedQueue<() -> Any?>()
    private var ready = AtomicBoolean(false)
    private var cancelled = AtomicBoolean(false)

    fun cancelOperations() {
        cancelled.set(true)
        queue.clear()
    }

    /** returns null if operation is not executed immediately */
    fun <T> handle(op: () -> T): T? {
        if (cancelled.get()) { return null }

        var result: T? = null

        val queued = synchronized(queue) { !ready.get() && queue.offer(op) }
        if (!queued) {
            result = op()
        }

        return result
    }

    fun runPendingOperations(onFinish: (() -> Unit)? = null) {
        while (true) {
            while (!queue.isEmpty() && !cancelled.get()) {
                queue.poll()?.invoke()
            }
            // Rechecked under the same lock as the offer in handle, so an op queued during the
            // drain makes the loop run again instead of being stranded once ready is set.
            val done = synchronized(queue) {
                val finished = queue.isEmpty() || cancelled.get()
                if (finished) ready.set(true)
                finished
            }
            if (done) break
        }
        onFinish?.invoke()
    }
}
