/*
 * Callback that a Task calls with the value its execute method returned.
 */
package com.fenrevio.basementortools.tools.threads;

public interface TaskResult<T> {

    void onFinish(T result);

}
