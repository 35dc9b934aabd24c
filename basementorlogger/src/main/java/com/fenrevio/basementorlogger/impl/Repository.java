/*
 * Decides whether a log message should be forwarded to error reporting, based on a code taken from
 * the text before its first hyphen. One lazily created instance is shared by all callers.
 */
package com.fenrevio.basementorlogger.impl;

import com.fenrevio.basementorlogger.model.TouchException;

import java.util.ArrayList;
import java.util.List;

public class Repository {

    private static Repository instance;
    private List<TouchException> exceptionsNotReport = new ArrayList<>();

    private Repository() {
    }

    public static synchronized Repository getInstance() {
        if (instance == null) {
            instance = new Repository();
        }
        return instance;
    }

    public Boolean report(String message) {
        if (message == null) return false;
        // For "E.N01 - Not found" the code is "E.N01", which the "E.N" prefix rule rejects, while
        // a message with no hyphen uses its whole trimmed text as the code.
        String codigo = getCodigo(message);
        if (codigo == null) return true;
        if (codigo.startsWith("W.ERP")) return false;
        if (codigo.startsWith("E.N")) return false;
        // Codes listed through setExceptionsNotReport are also suppressed, by exact match.
        for (TouchException e : exceptionsNotReport) {
            if (e.getCodigo().equals(codigo)) {
                return false;
            }
        }
        return true;
    }

    private String getCodigo(String message) {
        String[] parts = message.split("-");
        if (parts.length > 0) {
            return parts[0].trim();
        }
        return null;
    }

    public List<TouchException> getExceptionsNotReport() {
        return exceptionsNotReport;
    }

    public void setExceptionsNotReport(List<TouchException> exceptionsNotReport) {
        this.exceptionsNotReport = exceptionsNotReport;
    }
}
