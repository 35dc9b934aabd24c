/*
 * Checks the ToolException helpers that search an exception's cause chain by message, by class, by
 * instance or by class name, and that render the chain as text.
 */
package com.fenrevio.basementortools.tools.exception;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolExceptionTest {

    @Test
    void inspectsTheCauseChain() {
        IOException inner = new IOException("disk full");
        RuntimeException ex = new RuntimeException("top", inner);
        // The message search ignores case and reaches into the cause.
        assertTrue(ToolException.findMessage(ex, "Disk Full"));
        assertFalse(ToolException.findMessage(ex, "memory"));
        assertSame(inner, ToolException.getCause(ex, IOException.class));
        assertTrue(ToolException.findException(ex, IOException.class));
        assertFalse(ToolException.findException(ex, IllegalStateException.class));
        // Matching by an exception instance compares classes, so an AssertionError cause does not
        // match IOException.
        assertFalse(ToolException.findException(new RuntimeException("x", new AssertionError()), new IOException()));
        // The target of an InvocationTargetException counts as part of the chain.
        assertTrue(ToolException.findException(new InvocationTargetException(new IOException()), new IOException()));
        assertTrue(ToolException.findException(new InvocationTargetException(new IOException()), "java.io.IOException"));
        // Messages are listed deepest cause first, each prefixed with - and separated by newlines.
        assertEquals("-disk full\n-top", ToolException.getCausesString(ex));
        assertTrue(ToolException.getFullPrintStrack(ex).contains("disk full"));
    }
}
