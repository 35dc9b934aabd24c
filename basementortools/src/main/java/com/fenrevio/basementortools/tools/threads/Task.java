/*
 * Callable whose final call runs execute, passes the value to the optional TaskResult, then
 * returns it; if execute throws, the callback is skipped.
 */
package com.fenrevio.basementortools.tools.threads;

import java.util.concurrent.Callable;

public abstract class Task<V> implements Callable<V> {

    private TaskResult result;

    public Task(TaskResult result) {
        this.result = result;
    }

    @Override
    public final V call() throws Exception {
        V res = execute();
        if (result != null) {
            result.onFinish(res);
        }
        return res;
    }

    protected abstract V execute() throws Exception;
}
