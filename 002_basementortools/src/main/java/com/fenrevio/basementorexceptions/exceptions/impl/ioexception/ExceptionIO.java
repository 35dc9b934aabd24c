package com.fenrevio.basementorexceptions.exceptions.impl.ioexception;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionIO extends ExceptionBase {

    public ExceptionIO(String code, Object... params) {
        super(code, params);
    }

    public ExceptionIO(Throwable cause, Object... params) {
        super(cause, params);
    }

    public ExceptionIO(String message, Throwable cause) {
        super(message, cause);
    }
}
