/*
 * Lines and their registers are kept in insertion order and rendered by walking each line,
 * formatting every register by its type and appending the separator, then the line's break line.
 * Writer-level decimal settings override a register's own only once conf marks them as set. The
 * same rendered string backs the string, StringBuilder, byte-stream and file outputs, so each
 * output call renders all lines afresh.
 */
package com.fenrevio.basementortools.tools.textfile.writter;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementortools.tools.date.ToolDate;
import com.fenrevio.basementortools.tools.formatter.ToolFormatter;
import com.fenrevio.basementortools.tools.string.ToolString;
import com.fenrevio.basementortools.tools.textfile.writter.model.TextLineRegWritter;
import com.fenrevio.basementortools.tools.textfile.writter.model.TextLineWritter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds a delimited text file in memory. Every field is followed by the separator, including the
 * last, and every line ends with its break line, CRLF by default. For fields "a" and "b" the line
 * is "a|b|\r\n".
 */
public class ToolTextFileWritter {

    private List<TextLineWritter> lines;
    private String registerSeparator;
    /**
     * Writer-wide decimal separator choice; it applies only after setDecimalSeparator has flagged
     * it in conf.
     */
    private boolean decimalSeparator;
    private int decimalSize;
    private Map<String, Boolean> conf = new HashMap<>();
    private static final String CONF_DECIMAL_SIZE = "conf.decimal.size";
    private static final String CONF_DECIMAL_SEPARATOR = "conf.decimal.separator";

    public ToolTextFileWritter() {
        this.lines = new LinkedList<>();
        this.registerSeparator = "|";
    }

    /**
     * Creates, appends and returns the line, so the caller fills its registers after it already
     * holds its place in the output order.
     */
    public TextLineWritter newLine() {
        TextLineWritter t = new TextLineWritter();
        getLines().add(t);
        return t;
    }

    public void add(TextLineWritter text) {
        getLines().add(text);
    }

    //Write On OutputStream
    public ByteArrayOutputStream writeOnByteOut() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // getBytes encodes with the platform default charset.
        byte[] bytes = writeOnString().getBytes();
        bout.write(bytes, 0, bytes.length);
        return bout;
    }

    public StringBuilder writeOnStringBuilder() {
        StringBuilder sb = new StringBuilder();
        writeLines(sb);
        return sb;
    }

    public String writeOnString() {
        return writeOnStringBuilder().toString();
    }

    private void writeLines(StringBuilder sb) {
        for (TextLineWritter line : getLines()) {
            writeLine(line, sb);
        }
    }

    private void writeLine(TextLineWritter line, StringBuilder sb) {
        // A line with no registers writes only its break line.
        for (TextLineRegWritter register : line.getRegisters()) {
            writeRegister(register, sb);
            sb.append(getRegisterSeparator());
        }
        sb.append(line.getBreakLine());
    }

    private void writeRegister(TextLineRegWritter register, StringBuilder sb) {
        switch (register.getTYPE()) {
            case DATA:
                sb.append(ToolDate.dateToStr(register.getAsDate(), register.getMask()));
                break;
            case TEXTO:
                String text = register.getAsText();
                // Padding by size runs before truncation to maxSize, so a smaller maxSize wins;
                // "abcdefgh" with maxSize 5 becomes "abcde".
                if (register.getSize() > 0) {
                    text = ToolString.completaEspacos(text, register.getSize());
                }
                if ((register.getMaxSize() > 0) && ((text != null) && (text.length() > register.getMaxSize()))) {
                    text = text.substring(0, register.getMaxSize());
                }
                // With size 0, a null text is appended by StringBuilder as the four characters
                // "null".
                sb.append(text);
                break;
            case NUMERO_INTEIRO:
                String intNumber = register.getAsText();
                if (register.getSize() > 0) {
                    intNumber = ToolFormatter.completaZerosEsquerda(intNumber, register.getSize());
                }
                sb.append(intNumber);
                break;
            case NUMERO_DECIMAL:
                // The register's own decimal size and separator choice are used unless the
                // writer's overrides are flagged in conf.
                int decSize = register.getDecimalSize();
                if (use(CONF_DECIMAL_SIZE)) {
                    decSize = decimalSize;
                }
                boolean decSep = register.isDecimalSeparator();
                if (use(CONF_DECIMAL_SEPARATOR)) {
                    decSep = decimalSeparator;
                }
                String decNumber = ToolFormatter.formataNumero(register.getAsDecNumber(), decSize);
                if (!decSep) {
                    decNumber = ToolFormatter.clearStringNumberXml(decNumber);
                }
                // Zero fill runs last, so size counts the characters left after the separator is
                // kept or cleared.
                if (register.getSize() > 0) {
                    decNumber = ToolFormatter.completaZerosEsquerda(decNumber, register.getSize());
                }
                sb.append(decNumber);
                break;
            // Other types append nothing, yet writeLine still adds the separator after them.
            default:
                break;
        }
    }

    /**
     * A key missing from conf reads as false, so an override stays off until its setter runs.
     */
    private boolean use(String key) {
        Boolean value = conf.get(key);
        if (value == null) {
            value = false;
        }
        return value;
    }

    //Getters / Setters
    public List<TextLineWritter> getLines() {
        return lines;
    }

    public void setLines(List<TextLineWritter> lines) {
        this.lines = lines;
    }

    public String getRegisterSeparator() {
        return registerSeparator;
    }

    /**
     * Any string works, including several characters or an empty one, which joins registers
     * directly.
     */
    public void setRegisterSeparator(String registerSeparator) {
        this.registerSeparator = registerSeparator;
    }

    public void setDecimalSeparator(boolean decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
        // Marks the override active, so from now on every decimal register takes this value
        // instead of its own.
        conf.put(CONF_DECIMAL_SEPARATOR, true);
    }

    public boolean isDecimalSeparator() {
        return decimalSeparator;
    }

    public void writeOnOutputStream(File caminhoArquivo) throws ExceptionIO {
        try {
            File parent = caminhoArquivo.getParentFile();
            // A path with no parent, such as a bare file name, skips folder creation; if the
            // folders cannot be made, FileOutputStream then fails with an IOException that is
            // wrapped below with the path.
            if (parent != null) {
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing file, and the try-with-resources closes it
            // even when write fails.
            try (FileOutputStream fout = new FileOutputStream(caminhoArquivo)) {
                fout.write(this.writeOnString().getBytes());
            }
        } catch (IOException ex) {
            Logger.getLogger(ToolTextFileWritter.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex, new Object[]{caminhoArquivo});
        }
    }
}
