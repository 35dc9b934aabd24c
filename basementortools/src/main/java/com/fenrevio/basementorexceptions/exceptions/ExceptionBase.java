package com.fenrevio.basementorexceptions.exceptions;

import com.fenrevio.basementorexceptions.exceptions.model.ExcepCodeDetail;

import lombok.Getter;

/**
 * Root of the checked framework exceptions: a code (a bundle key, an enum constant or free text)
 * with its arguments. The message starts with the code: "E.GEN.000028 - ...".
 */
@Getter
public class ExceptionBase extends Exception {

    private final ExcepCodeDetail detail;

    public ExceptionBase(ExcepCodeDetail detail, Throwable cause) {
        super(detail.getFormattedMessage(), cause);
        this.detail = detail;
    }

    public ExceptionBase(String code, Object... params) {
        this(new ExcepCodeDetail(code, params), null);
    }

    public ExceptionBase(Enum<?> code, Object... params) {
        this(new ExcepCodeDetail(code.name(), params), null);
    }

    public ExceptionBase(Throwable cause, Object... params) {
        this(new ExcepCodeDetail(String.valueOf(cause), params), cause);
    }

    public ExceptionBase(String message, Throwable cause) {
        this(new ExcepCodeDetail(message, null), cause);
    }

    public String getFormattedMessage() {
        return getMessage();
    }
}
