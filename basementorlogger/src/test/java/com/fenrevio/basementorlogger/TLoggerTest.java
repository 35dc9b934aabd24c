/*
 * Checks which TLogger calls reach Sentry, how Repository.report treats codes in its not-report
 * list, and where TLoggerUtils puts the log file. Sentry is set up again before each test with a
 * beforeSend that records every event into sent, and it is closed after each test.
 */
package com.fenrevio.basementorlogger;

import com.fenrevio.basementorlogger.impl.Repository;
import com.fenrevio.basementorlogger.model.TouchException;

import io.sentry.Sentry;
import io.sentry.SentryEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TLoggerTest {

    private final List<String> sent = new ArrayList<>();

    @BeforeEach
    void captureSentryEvents() {
        // Events are recorded and dropped in beforeSend, so nothing leaves the machine.
        Sentry.init(options -> {
            options.setDsn("http://key@127.0.0.1:9/1");
            options.setBeforeSend((SentryEvent event, io.sentry.Hint hint) -> {
                // Records the formatted message of a message event, or else the throwable's
                // message, so the assertion compares plain strings.
                sent.add(event.getMessage() != null ? event.getMessage().getFormatted() : event.getThrowable().getMessage());
                return null;
            });
        });
    }

    @AfterEach
    void closeSentry() {
        Sentry.close();
        // Repository is a shared instance, so the list a test sets is reset here to keep it from
        // reaching other tests.
        Repository.getInstance().setExceptionsNotReport(new ArrayList<>());
    }

    @Test
    void errorsGoToSentryUnlessFilteredDebugOnlyAtDebugLevel() {
        TLogger log = TLogger.get(TLoggerTest.class);
        log.error("E.N0001 - x");
        log.error(new RuntimeException("W.ERP.000001 - erp"));
        // No slf4j binding in this module's tests, so debug is off and stays out of Sentry.
        log.debug("debug");
        log.debug("contexto", new IllegalStateException("debug"));
        log.error("boom");
        log.error("contexto", new IllegalStateException("E.GEN.000028 - tarefas"));
        // Only these two are sent, in call order: the first two error calls and both debug calls
        // yield no event, and the last call reports the exception's message rather than its
        // context text.
        assertEquals(List.of("boom", "E.GEN.000028 - tarefas"), sent);

        Repository.getInstance().setExceptionsNotReport(List.of(new TouchException("E.GEN.000028")));
        // A message carrying a listed code is not reported, one with another code is, and null is
        // not.
        assertFalse(Repository.getInstance().report("E.GEN.000028 - tarefas"));
        assertTrue(Repository.getInstance().report("E.GEN.000043 - planilha"));
        assertFalse(Repository.getInstance().report(null));
    }

    @Test
    void logFileIsUnderUserDir() {
        assertEquals(new File(System.getProperty("user.dir"), "log" + File.separator + "touch_log_app.log"), TLoggerUtils.getLogFile());
    }
}
