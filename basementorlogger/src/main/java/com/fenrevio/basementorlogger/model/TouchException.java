package com.fenrevio.basementorlogger.model;

/**
 * An exception code (e.g. "E.GEN.000028") that must not be sent to Sentry.
 */
public class TouchException {

    private String codigo;

    public TouchException(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }
}
