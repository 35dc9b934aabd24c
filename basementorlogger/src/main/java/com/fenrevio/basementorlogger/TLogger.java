/*
 * Wraps an SLF4J logger for one class and, for debug and error calls, also sends the message or
 * exception to Sentry when the shared Repository says its code should be reported. Debug
 * forwarding happens only while debug logging is enabled for that class, while error forwarding
 * checks no level. Trace and info calls only write to the SLF4J logger.
 */
package com.fenrevio.basementorlogger;

import com.fenrevio.basementorlogger.impl.Repository;

import io.sentry.Sentry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TLogger {
    private final Class clazz;
    Logger logger;
    /**
     * All instances share the one Repository singleton, so its suppression list applies to every
     * logger.
     */
    Repository repository = Repository.getInstance();

    public TLogger(Class clazz) {
        this.clazz = clazz;
        logger = LoggerFactory.getLogger(clazz);
    }

    public static TLogger get(Class clazz) {
        return new TLogger(clazz);
    }

    public static TLogger get(Object c) {
        // Uses the runtime class of the object, so a subclass instance gets a logger named after
        // the subclass.
        return get(c.getClass());
    }

    public void debug(String string) {
        logger.debug(string);
        if (logger.isDebugEnabled() && repository.report(string)) {
            Sentry.captureMessage(string);
        }
    }

    public void debug(Throwable e) {
        logger.debug(e.getMessage(), e);
        // Filtering uses the exception's message, and a null message makes report return false, so
        // such exceptions are logged but never sent to Sentry.
        if (logger.isDebugEnabled() && repository.report(e.getMessage())) {
            Sentry.captureException(e);
        }
    }

    public void debug(String string, Throwable e) {
        logger.debug(string, e);
        if (logger.isDebugEnabled() && repository.report(e.getMessage())) {
            Sentry.captureException(e);
        }
    }

    public void error(String message) {
        logger.error(message);
        if (repository.report(message)) {
            Sentry.captureMessage(message);
        }
    }

    public void error(Throwable e) {
        e.printStackTrace();
        logger.error(e.getMessage(), e);
        if (repository.report(e.getMessage())) {
            Sentry.captureException(e);
        }
    }

    public void error(String message, Throwable e) {
        logger.error(message, e);
        if (repository.report(e.getMessage())) {
            Sentry.captureException(e);
        }
    }

    public void error(Class source, Throwable e) {
        e.printStackTrace();
        logger.error(source.getCanonicalName(), e);
        if (repository.report(e.getMessage())) {
            Sentry.captureException(e);
        }
    }

    public void error(Throwable e, Throwable cause) {
        // Logs e's message with cause's stack trace, but sends e itself to Sentry.
        logger.error(e.getMessage(), cause);
        if (repository.report(e.getMessage())) {
            Sentry.captureException(e);
        }
    }

    public void trace(String string) {
        logger.trace(string);
    }

    public void trace(Throwable e) {
        logger.trace(e.getMessage(), e);
    }

    public void trace(String string, Throwable e) {
        logger.trace(string, e);
    }

    public void info(String string) {
        logger.info(string);
    }

    public void info(Throwable e) {
        logger.info(e.getMessage(), e);
    }

    public void info(String string, Throwable e) {
        logger.info(string, e);
    }

}
