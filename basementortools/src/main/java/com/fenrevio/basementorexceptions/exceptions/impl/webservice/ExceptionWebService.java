/*
 * Checked exception that also carries a status code, set after ExceptionBase has built the message
 * from the code, cause or text given.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.webservice;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

import lombok.Getter;

/**
 * Failure of a web-service call; statusCode is the HTTP status (0 before any response).
 */
@Getter
public class ExceptionWebService extends ExceptionBase {

    private final int statusCode;

    public ExceptionWebService(int statusCode, String message) {
        // The empty code skips the bundle lookup, so the message is the given text alone.
        super("", message);
        this.statusCode = statusCode;
    }

    public ExceptionWebService(int statusCode, EnumExcepWebService code, Object... params) {
        super(code, params);
        this.statusCode = statusCode;
    }

    public ExceptionWebService(int statusCode, Throwable cause, Object... params) {
        super(cause, params);
        this.statusCode = statusCode;
    }
}
