/*
 * Runs Runnables on a fixed-size thread pool and gathers what they throw. Each submitted Task is
 * recorded in a list, and the pool thread catches any Throwable, logs it and stores it on that
 * Task. Once waitForCompletion has shut the pool down and waited, callers can query the errors or
 * call thowExceptionIfError to turn the distinct messages into one ExceptionInvalidData. The
 * shutdown means the executor rejects any task submitted afterwards.
 */
package com.fenrevio.basementortools.tools.threadpool;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;
import com.fenrevio.basementorexceptions.exceptions.ExceptionRuntimeBase;
import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidData;
import com.fenrevio.basementorlogger.TLogger;
import com.fenrevio.basementortools.tools.methods.ToolMethods;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TaskPoolExecutor {

    public static TaskPoolExecutor getNew(int numThreads) {
        return new TaskPoolExecutor(numThreads);
    }

    private final ExecutorService executor;
    private final List<Throwable> errors = new LinkedList<>();
    /**
     * A task's failure only shows up in the error queries once the task has finished, so read
     * errors after waitForCompletion.
     */
    private final List<Task> tasks = new LinkedList<>();

    public TaskPoolExecutor(int poolSize) {
        executor = Executors.newFixedThreadPool(poolSize);
    }

    public TaskPoolExecutor submitTasks(List<Task> tasks) {
        for (Task task : tasks) {
            submitTask(task);
        }
        return this;
    }

    public TaskPoolExecutor submitTasks(Task... tasks) {
        for (Task task : tasks) {
            submitTask(task);
        }
        return this;
    }

    public TaskPoolExecutor waitForCompletion(long timeout, TimeUnit unit) {
        // Shutdown comes first so that awaitTermination can end once queued tasks are done. If the
        // timeout passes, this returns anyway with tasks possibly still running, and an interrupt
        // is restored on the thread instead of being thrown.
        executor.shutdown();
        try {
            executor.awaitTermination(timeout, unit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return this;
    }

    public TaskPoolExecutor waitForCompletion() {
        // A 99-day limit, in practice no limit at all.
        waitForCompletion(99, TimeUnit.DAYS);
        return this;
    }

    private void submitTask(final Task task) {
        // Recorded before submitting, so a task that fails at once is still found by the error
        // checks.
        tasks.add(task);
        executor.submit(() -> {
            try {
                task.toRun.run();
            } catch (Throwable t) {
                TLogger.get(getClass()).error(t);
                // Unwraps one level: a RuntimeException wrapping another exception is stored as
                // the wrapped one, so messages come from the underlying failure.
                if (t.getCause() != null) {
                    task.setError(t.getCause());
                } else {
                    task.setError(t);
                }
            }
        });
    }

    public boolean hasErrors() {
        return !getAllErrors().isEmpty();
    }

    public List<Throwable> getAllErrors() {
        List<Throwable> all = new LinkedList<>();
        for (Task task : tasks) {
            if (task.isOnError()) {
                all.add(task.error);
            }
        }
        return all;
    }

    /**
     * Keeps the first error for each pair of cause and message, compared with
     * ToolMethods.isEquals. For example, two failures with message "timeout" and no cause reduce
     * to one entry.
     */
    public List<Throwable> getDistinctErrors() {
        List<Throwable> all = new LinkedList<>();
        for (Throwable erro : getAllErrors()) {
            Optional<Throwable> found = all.stream().filter(i
                    -> ToolMethods.isEquals(i.getCause(), erro.getCause()) && ToolMethods.isEquals(i.getMessage(), erro.getMessage())).findFirst();
            if (!found.isPresent()) {
                all.add(erro);
            }
        }
        return all;
    }

    /**
     * Joins the distinct errors into newline-separated text, using getFormattedMessage for
     * ExceptionBase and ExceptionRuntimeBase and getMessage for anything else, and throws it under
     * code E.GEN.000028. Returns quietly when no task failed.
     */
    public void thowExceptionIfError() throws ExceptionInvalidData {
        if (hasErrors()) {
            StringBuilder sb = new StringBuilder();
            for (Throwable error : getDistinctErrors()) {
                if (ExceptionBase.class.isAssignableFrom(error.getClass())) {
                    sb.append(((ExceptionBase) error).getFormattedMessage());
                } else if (ExceptionRuntimeBase.class.isAssignableFrom(error.getClass())) {
                    sb.append(((ExceptionRuntimeBase) error).getFormattedMessage());
                } else {
                    sb.append(error.getMessage());
                }
                sb.append("\n");
            }
            throw new ExceptionInvalidData("E.GEN.000028", new Object[]{sb.toString()});
        }
    }

    /**
     * Pairs one Runnable with the error it raised; error stays null when the run succeeds.
     */
    public static class Task {

        private final Runnable toRun;
        private Throwable error;

        public Task(Runnable toRun) {
            this.toRun = toRun;
        }

        private boolean isOnError() {
            return error != null;
        }

        public Throwable getError() {
            return error;
        }

        public void setError(Throwable error) {
            this.error = error;
        }
    }
}
