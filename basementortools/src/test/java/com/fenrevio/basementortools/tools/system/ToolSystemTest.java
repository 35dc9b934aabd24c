/*
 * Exercises ToolSystem's host queries, port probing, printer lookup, clipboard and screen access,
 * and shell command execution. The assertions assume a Unix host, and the clipboard test branches
 * on whether a display is available. The printer test depends on order: it first checks that the
 * test printers are not yet listed, then registers StubPrintServiceLookup for the rest of the JVM.
 * The command tests show that execCommandTerminal returns only the command's standard error, keeps
 * standard output from blocking, leaves no non-daemon thread behind and turns a non-zero exit into
 * ExceptionInvalidState.
 */
package com.fenrevio.basementortools.tools.system;

import com.fenrevio.basementorexceptions.exceptions.impl.hardware.ExceptionHardware;
import com.fenrevio.basementorexceptions.exceptions.impl.invalidstate.ExceptionInvalidState;
import com.fenrevio.stubs.printer.StubPrintServiceLookup;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ToolSystemTest {

    @Test
    void systemFactsAndPorts() throws Exception {
        assertTrue(ToolSystem.isUnix());
        assertFalse(ToolSystem.isWindows());
        assertFalse(ToolSystem.getHostName().isEmpty());
        assertEquals(InetAddress.getLocalHost().getHostAddress(), ToolSystem.getHostAddress());
        assertEquals(System.getProperty("user.name"), ToolSystem.getUserName());
        for (String mac : ToolSystem.getAllMacAddress()) {
            // Each entry must be uppercase hex byte pairs joined by hyphens, an empty string, or
            // the one colon-separated literal in the pattern.
            assertTrue(mac.matches("([0-9A-F]{2}(-[0-9A-F]{2})*)?|02:00:00:00:00:00"), mac);
        }

        // a free port within the range isPortIsInUse accepts
        int port = 0;
        // A port from ServerSocket(0) can fall outside MIN_PORT_NUMBER..MAX_PORT_NUMBER, so the
        // loop asks again until one lands inside; the starting value 0 forces at least one pass.
        while (port < ToolSystem.MIN_PORT_NUMBER || port > ToolSystem.MAX_PORT_NUMBER) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        // While this socket holds the port it must read as in use; once the try block closes it,
        // the same port must read as free.
        try (ServerSocket held = new ServerSocket(port)) {
            assertTrue(ToolSystem.isPortIsInUse(port));
        }
        assertFalse(ToolSystem.isPortIsInUse(port));
        // Port 80 is rejected with IllegalArgumentException instead of being probed.
        assertThrows(IllegalArgumentException.class, () -> ToolSystem.isPortIsInUse(80));
    }

    @Test
    void printers() {
        // The stand-in printers of the stubs module are not listed until the test registers them
        assertNull(ToolSystem.getPrinter("Office Laser"));
        // The registration is JVM-wide and is not undone, so lookups after this line see the
        // registered printers.
        PrintServiceLookup.registerServiceProvider(new StubPrintServiceLookup());
        PrintService pdf = ToolSystem.getPrinter("pdf printer");
        assertNotNull(pdf);
        assertEquals("PDF Printer", pdf.getName());
        // the name must match whole (ignoring case)
        assertNull(ToolSystem.getPrinter("PDF"));
        assertNull(ToolSystem.getPrinter("No Such Printer"));

        // A null name returns every printer, while a name narrows the list to the case-insensitive
        // whole match.
        assertTrue(Arrays.stream(ToolSystem.getPrinters(null)).map(PrintService::getName).toList()
                .containsAll(Arrays.asList("PDF Printer", "Office Laser")));
        assertEquals(List.of("Office Laser"), Arrays.stream(ToolSystem.getPrinters("office laser")).map(PrintService::getName).toList());
        assertNotNull(ToolSystem.getDefaultPrinter());
    }

    @Test
    void clipboardAndScreen() throws Exception {
        // Without a display, reading the clipboard fails with the hardware error code E.HAR.000002
        // instead of a platform exception, and the screen checks are skipped.
        if (GraphicsEnvironment.isHeadless()) {
            ExceptionHardware ex = assertThrows(ExceptionHardware.class, ToolSystem::getFromClipboard);
            assertTrue(ex.getMessage().startsWith("E.HAR.000002"), ex.getMessage());
            return;
        }
        ToolSystem.copyToClipboard("copied text");
        assertEquals("copied text", ToolSystem.getFromClipboard());

        // xvfb-run's default screen is 1280x1024
        assertEquals(new Dimension(1280, 1024), ToolSystem.getScreenSize());
    }

    @Test
    void execCommandTerminal(@TempDir File dir) throws Exception {
        // only stderr is read
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // echo writes "hi" plus a newline, and the expected value is just "hi", so the trailing
        // line break is stripped.
        assertEquals("hi", ToolSystem.execCommandTerminal("echo hi 1>&2"));
        // no thread is left behind to keep the JVM from exiting
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Any thread created during the call that is not a daemon gets up to 5 seconds to end;
            // one still alive would keep the JVM from exiting and fails the test.
            if (!before.contains(t) && !t.isDaemon()) {
                t.join(5000);
                assertFalse(t.isAlive(), t.getName());
            }
        }
        // Output sent only to standard output yields an empty string.
        assertEquals("", ToolSystem.execCommandTerminal("echo hi"));
        // more standard output than a pipe holds must not block the command
        assertEquals("done", assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> ToolSystem.execCommandTerminal("head -c 200000 /dev/zero; echo done 1>&2")));
        // pwd -P resolves symbolic links, so it is compared with the canonical path; this shows
        // the overload with a directory runs the command inside it.
        assertEquals(dir.getCanonicalPath(), ToolSystem.execCommandTerminal(dir, "pwd -P 1>&2"));

        // Exit code 3 with text on standard error gives ExceptionInvalidState, whose message
        // carries the code E.GEN.000054 and the error text.
        ExceptionInvalidState ex = assertThrows(ExceptionInvalidState.class,
                () -> ToolSystem.execCommandTerminal("echo failed 1>&2; exit 3"));
        assertTrue(ex.getMessage().startsWith("E.GEN.000054"), ex.getMessage());
        assertTrue(ex.getMessage().contains("failed"), ex.getMessage());
    }
}
