/*
 * Collects the fields of one output line in insertion order, together with the line terminator,
 * which defaults to CRLF. Each newReg overload builds a TextLineRegWritter, appends it to the list
 * and returns it so the caller can chain its formatting. The overloads with a second argument put
 * that default in place of a null first argument (or, for strings, an empty one) and then
 * delegate.
 */
package com.fenrevio.basementortools.tools.textfile.writter.model;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TextLineWritter {

    /**
     * setRegisters swaps in the caller's list, and from then on every add and newReg goes into
     * that list.
     */
    private List<TextLineRegWritter> registers;
    private String breakLine = "\r\n";

    public TextLineWritter() {
        registers = new LinkedList<>();
    }

    public void add(TextLineRegWritter text) {
        getRegisters().add(text);
    }

    public TextLineRegWritter newReg(Date content) {
        TextLineRegWritter text = new TextLineRegWritter(content);
        getRegisters().add(text);
        return text;
    }

    public TextLineRegWritter newReg(Date data, Date defValueCaseEmptyNull) {
        // If the default is null as well, a register with null content is still added.
        if (data == null) {
            data = defValueCaseEmptyNull;
        }
        return newReg(data);
    }

    public TextLineRegWritter newReg(Double content) {
        TextLineRegWritter text = new TextLineRegWritter(content);
        getRegisters().add(text);
        return text;
    }

    public TextLineRegWritter newReg(Double data, double defValueCaseEmptyNull) {
        if (data == null) {
            // The primitive default is boxed, so the call goes to newReg(Double) and the register
            // is tagged NUMERO_DECIMAL.
            data = defValueCaseEmptyNull;
        }
        return newReg(data);
    }

    public TextLineRegWritter newReg(Short content) {
        // There is no Short constructor, so the Object one is used and the register is tagged
        // TEXTO rather than as a whole number.
        TextLineRegWritter text = new TextLineRegWritter(content);
        getRegisters().add(text);
        return text;
    }

    public TextLineRegWritter newReg(Short data, short defValueCaseEmptyNull) {
        if (data == null) {
            data = defValueCaseEmptyNull;
        }
        return newReg(data);
    }

    public TextLineRegWritter newReg(Long content) {
        TextLineRegWritter text = new TextLineRegWritter(content);
        getRegisters().add(text);
        return text;
    }

    public TextLineRegWritter newReg(Long data, long defValueCaseEmptyNull) {
        if (data == null) {
            // The primitive default is boxed to a Long, so the register is tagged NUMERO_INTEIRO.
            data = defValueCaseEmptyNull;
        }
        return newReg(data);
    }

    public TextLineRegWritter newReg(String data, String defValueCaseEmptyNull) {
        // An empty string counts as missing, so newReg("", "N/A") stores "N/A".
        if (data == null || data.length() == 0) {
            data = defValueCaseEmptyNull;
        }
        return newReg(data);
    }

    public TextLineRegWritter newReg(String content) {
        // Strings go through the Object constructor and are tagged TEXTO.
        TextLineRegWritter text = new TextLineRegWritter(content);
        getRegisters().add(text);
        return text;
    }

    public TextLineRegWritter newReg(Object content) {
        TextLineRegWritter text = new TextLineRegWritter(content);
        getRegisters().add(text);
        return text;
    }

    public List<TextLineRegWritter> getRegisters() {
        return registers;
    }

    public void setRegisters(List<TextLineRegWritter> registers) {
        this.registers = registers;
    }

    public String getBreakLine() {
        return breakLine;
    }

    public void setBreakLine(String breakLine) {
        this.breakLine = breakLine;
    }
}
