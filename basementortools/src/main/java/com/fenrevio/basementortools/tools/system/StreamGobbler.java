/*
 * Drains an input stream line by line on whatever thread runs it, handing each line to a consumer
 * and also collecting it in a StringBuilder that callers read after the run. The isRunning flag is
 * set true when run starts and false once the stream ends normally.
 */
package com.fenrevio.basementortools.tools.system;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.function.Consumer;

public class StreamGobbler implements Runnable {

    private InputStream inputStream;
    private Consumer<String> consumer;
    private StringBuilder buffer = new StringBuilder();
    private boolean isRunning = false;

    public StreamGobbler(InputStream inputStream, Consumer<String> consumer) {
        this.inputStream = inputStream;
        this.consumer = consumer;
    }

    @Override
    public void run() {
        setIsRunning(true);
        // Line terminators are dropped and lines are appended back to back, so lines "a" and "b"
        // end up as "ab" in the buffer.
        new BufferedReader(new InputStreamReader(inputStream)).lines()
                .forEach(line -> {
                    consumer.accept(line);
                    getBuffer().append(line);
                });
        setIsRunning(false);
    }

    public StringBuilder getBuffer() {
        return buffer;
    }

    public void setBuffer(StringBuilder buffer) {
        this.buffer = buffer;
    }

    public boolean isIsRunning() {
        return isRunning;
    }

    public void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }
}
