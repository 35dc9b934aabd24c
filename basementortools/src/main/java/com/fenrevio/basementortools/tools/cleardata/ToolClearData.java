package com.fenrevio.basementortools.tools.cleardata;

public class ToolClearData {

    /**
     * Removes the mask punctuation ('.', '-', '/') and spaces of a document number.
     */
    public static String refina(String s) {
        return s.replaceAll("[.\\-/\\s]", "");
    }
}
