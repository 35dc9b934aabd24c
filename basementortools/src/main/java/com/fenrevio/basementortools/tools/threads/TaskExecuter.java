/*
 * Gives process-wide access to one cached thread pool, built on the first getInstance call.
 * Submitted work runs on a reused or newly created thread, and the caller gets a Future back.
 */
package com.fenrevio.basementortools.tools.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecuter<T> {

    private final ThreadPoolExecutor executor;

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * Lazy singleton; getInstance is synchronized, so only one executor is ever built.
     */
    private static TaskExecuter instance;

    private TaskExecuter() {
        executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    public static synchronized TaskExecuter getInstance() {
        if (instance == null) {
            instance = new TaskExecuter();
        }
        return instance;
    }

    public Future<T> addAndExecuteTask(Task<T> callable) {
        // The Task calls its TaskResult on the pool thread before the Future completes.
        return this.executor.submit(callable);
    }

    public Future<?> addAndExecuteTask(Runnable runnable) {
        return this.executor.submit(runnable);
    }

}
