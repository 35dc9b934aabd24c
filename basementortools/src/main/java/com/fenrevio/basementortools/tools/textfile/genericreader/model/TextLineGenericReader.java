/*
 * Represents one matched line. It holds the layout that matched and the file reader that produced
 * it. readRegs cuts each of the layout's data fields out of the line text into a field reader, and
 * the field readers reach back through this object to the file reader for the separator and masks.
 * getReg looks a field up by name.
 */
package com.fenrevio.basementortools.tools.textfile.genericreader.model;

import com.fenrevio.basementortools.tools.methods.ToolMethods;
import com.fenrevio.basementortools.tools.textfile.genericreader.ToolTextGenericFileReader;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class TextLineGenericReader {

    private List<TextLineRegGenericReader> regs;
    private ToolTextGenericFileReader reader;
    private TextLineConfig.Line lineConfig;

    public TextLineGenericReader(ToolTextGenericFileReader reader, TextLineConfig.Line lineConfig) {
        this.reader = reader;
        this.lineConfig = lineConfig;
        this.regs = new LinkedList<>();
    }

    public List<TextLineRegGenericReader> getRegs() {
        return regs;
    }

    public void setRegs(List<TextLineRegGenericReader> regs) {
        this.regs = regs;
    }

    public ToolTextGenericFileReader getReader() {
        return reader;
    }

    public void setReader(ToolTextGenericFileReader reader) {
        this.reader = reader;
    }

    public TextLineConfig.Line getLineConfig() {
        return lineConfig;
    }

    public void setLineConfig(TextLineConfig.Line lineConfig) {
        this.lineConfig = lineConfig;
    }

    public void readRegs(String line) {
        // Clearing first makes repeated calls replace the fields rather than add more.
        this.regs.clear();
        for (TextLineConfig.Reg dataReg : this.lineConfig.getDataRegs()) {
            TextLineRegGenericReader reg;
            // A line too short for the field's end gives null data, which asInt and asString read
            // as 0 and "". For example, field 5..10 on an 8-character line has null data.
            if (line.length() >= dataReg.getEndIndex()) {
                String data = line.substring(dataReg.getStartIndex(), dataReg.getEndIndex());
                reg = new TextLineRegGenericReader(this, data, dataReg);
            } else {
                reg = new TextLineRegGenericReader(this, null, dataReg);
            }
            this.regs.add(reg);
        }

    }

    public Optional<TextLineRegGenericReader> getReg(String keyName) {
        // Returns the first field, in layout order, whose configured name ToolMethods.isEquals
        // accepts, so a repeated name hides later fields; the Optional is empty if none matches.
        return this.regs.stream().filter(i -> ToolMethods.isEquals(keyName, i.getRegConfig().getKeyName())).findFirst();
    }
}
