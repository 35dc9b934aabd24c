package com.fenrevio.basementorexceptions.exceptions.impl.json;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionJson extends ExceptionBase {

    public ExceptionJson(String code, Object... params) {
        super(code, params);
    }

    public ExceptionJson(Throwable cause, Object... params) {
        super(cause, params);
    }
}
