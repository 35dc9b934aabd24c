/*
 * Unchecked exception whose message is formatted once, in the constructor, from the
 * ExcepCodeDetail it also keeps; getFormattedMessage returns that stored message.
 */
package com.fenrevio.basementorexceptions.exceptions;

import com.fenrevio.basementorexceptions.exceptions.model.ExcepCodeDetail;

import lombok.Getter;

/**
 * Unchecked twin of {@link ExceptionBase}.
 */
@Getter
public class ExceptionRuntimeBase extends RuntimeException {

    private final ExcepCodeDetail detail;

    public ExceptionRuntimeBase(ExcepCodeDetail detail) {
        this(detail, null);
    }

    public ExceptionRuntimeBase(ExcepCodeDetail detail, Throwable cause) {
        super(detail.getFormattedMessage(), cause);
        this.detail = detail;
    }

    /**
     * The message acts as a code without arguments: a bundle key expands, and other text stays as
     * is.
     */
    public ExceptionRuntimeBase(String message, Throwable cause) {
        this(new ExcepCodeDetail(message, null), cause);
    }

    public String getFormattedMessage() {
        return getMessage();
    }
}
