/*
 * Splits one text line into registers with the separator of the owning ToolTextFileReader and
 * keeps them in order. next() walks them with a cursor that ToolTextFileReader.next() rewinds
 * through reset(), while getReg gives direct access by position.
 */
package com.fenrevio.basementortools.tools.textfile.reader.model;

import com.fenrevio.basementortools.tools.methods.TMethods;
import com.fenrevio.basementortools.tools.methods.ToolMethods;
import com.fenrevio.basementortools.tools.textfile.reader.ToolTextFileReader;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("CallToThreadDumpStack")
public class TextLineReader {

    private final List<TextLineRegReader> regs;
    //Contador de Registro
    private int indexReg = -1;
    //Leitor de Arquivo
    private final ToolTextFileReader reader;

    public TextLineReader(ToolTextFileReader reader, String line) {
        this.regs = new LinkedList<TextLineRegReader>();
        this.reader = reader;
        buildLine(line);
    }

    //Getters
    public List<TextLineRegReader> getRegs() {
        return regs;
    }

    /**
     * Returns null once the cursor passes the last register; only reset() brings it back.
     */
    public TextLineRegReader next() {
        indexReg++;
        if (indexReg >= regs.size()) {
            return null;
        }
        return regs.get(indexReg);
    }

    //Operacoes
    //Um registro so e gerado ao encontrar o separador que o fecha
    private void buildLine(String line) {
        // A null line, like an empty one, yields no registers.
        if (line == null) {
            return;
        }
        char[] chars = line.toCharArray();
        StringBuilder reg = new StringBuilder();
        boolean started = false;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Trace with '|': "a|b|c" gives "a" and "b", and "c" is dropped for lack of a closing
            // separator; "|a||" gives "a" and then an empty register; a leading separator only
            // starts the line without creating a register.
            if (!started && c == getReader().getRegSeparator()) {
                started = true;
                // Text before the first separator is a register closed by that separator.
                if (reg.length() > 0) {
                    newReg(reg.toString());
                    reg = new StringBuilder();
                }
            } else if (started && c == getReader().getRegSeparator()) {
                newReg(reg.toString());
                reg = new StringBuilder();
            } else if (c != getReader().getRegSeparator()) {
                reg.append(c);
            }
        }
    }

    private TextLineRegReader newReg(String nextToken) {
        TextLineRegReader reg = new TextLineRegReader(this, nextToken);
        getRegs().add(reg);
        return reg;
    }

    public ToolTextFileReader getReader() {
        return reader;
    }

    @Override
    public String toString() {
        return ToolMethods.toString(getRegs());
    }

    public void reset() {
        indexReg = -1;
    }

    public TextLineRegReader getReg(int index) {
        if (!TMethods.isWithData(regs)) {
            return null;
        }
        // Past the check above, an index outside the list makes List.get throw
        // IndexOutOfBoundsException.
        return getRegs().get(index);
    }
}
