/*
 * Runs four tasks, two of which throw, on a two-thread TaskPoolExecutor. The test checks that
 * waitForCompletion lets every task run and that each failure is recorded. Failures with the same
 * message collapse to one distinct error, and thowExceptionIfError reports them as one
 * ExceptionInvalidData.
 */
package com.fenrevio.basementortools.tools.threadpool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidData;
import com.fenrevio.basementortools.tools.threadpool.TaskPoolExecutor.Task;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class TaskPoolExecutorTest {

    @Test
    void batchWithFailingTasks() {
        AtomicInteger done = new AtomicInteger();
        // submitTasks and waitForCompletion both return the pool, so the calls chain; the counter
        // is read only after waitForCompletion returns.
        TaskPoolExecutor pool = TaskPoolExecutor.getNew(2).submitTasks(
                new Task(done::incrementAndGet),
                new Task(() -> {
                    throw new RuntimeException("x");
                }),
                new Task(() -> {
                    throw new RuntimeException("x");
                }),
                new Task(done::incrementAndGet)).waitForCompletion();
        assertEquals(2, done.get());
        assertTrue(pool.hasErrors());
        assertEquals(2, pool.getAllErrors().size());
        assertEquals(1, pool.getDistinctErrors().size());
        ExceptionInvalidData e = assertThrows(ExceptionInvalidData.class, pool::thowExceptionIfError);
        // The message is the code E.GEN.000028 and its text, followed by the single distinct
        // failure message and a newline.
        assertEquals("E.GEN.000028 - Erro ao executar as tarefas: x\n", e.getMessage());
    }
}
