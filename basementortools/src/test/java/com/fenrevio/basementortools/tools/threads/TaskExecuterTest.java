/*
 * Submits tasks to the shared TaskExecuter instance. The Future from addAndExecuteTask must yield
 * execute()'s result, and the constructor callback must receive that result on success. An
 * exception thrown by execute() must surface as the Future's ExecutionException cause, without the
 * callback running.
 */
package com.fenrevio.basementortools.tools.threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TaskExecuterTest {

    @Test
    void resultAndCallback() throws Exception {
        // CopyOnWriteArrayList because the callback runs on an executor thread while the test
        // thread reads the list.
        List<Object> finished = new CopyOnWriteArrayList<>();
        Future<?> ok = TaskExecuter.getInstance().addAndExecuteTask(new Task<Integer>(finished::add) {
            @Override
            protected Integer execute() {
                return 42;
            }
        });
        assertEquals(42, ok.get(10, TimeUnit.SECONDS));
        // The list is checked right after get without waiting, so the test expects the callback to
        // have run before the Future completed.
        assertEquals(List.of(42), finished);

        Future<?> failed = TaskExecuter.getInstance().addAndExecuteTask(new Task<Integer>(finished::add) {
            @Override
            protected Integer execute() throws Exception {
                throw new Exception("boom");
            }
        });
        ExecutionException e = assertThrows(ExecutionException.class, () -> failed.get(10, TimeUnit.SECONDS));
        assertEquals("boom", e.getCause().getMessage());
        // The failed task added nothing, so the list still holds only 42.
        assertEquals(List.of(42), finished);
    }
}
