/*
 * Holds one field's raw text cut from a line and converts it on demand to numbers, dates or text.
 * Null or empty text is treated as "0" before converting, or as "" in asString. Decimal
 * conversions build a DecimalFormat through TextLineRegReader with the file reader's separator, or
 * '.' if none is reachable. Date conversions pass the text to ToolDate with the reader's mask, or
 * with one the caller gives. Integer conversions use the standard parse methods, so padded fields
 * throw NumberFormatException.
 */
package com.fenrevio.basementortools.tools.textfile.genericreader.model;

import com.fenrevio.basementorexceptions.exceptions.impl.parse.ExceptionParseObject;
import com.fenrevio.basementortools.tools.date.ToolDate;
import com.fenrevio.basementortools.tools.formatter.ToolFormatter;
import com.fenrevio.basementortools.tools.methods.ToolMethods;
import com.fenrevio.basementortools.tools.textfile.reader.model.TextLineRegReader;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

public class TextLineRegGenericReader {

    /**
     * Null when the line was shorter than the field's end index.
     */
    private final String data;
    private final TextLineGenericReader lineReader;
    private final TextLineConfig.Reg regConfig;

    public TextLineRegGenericReader(TextLineGenericReader lineReader, String data, TextLineConfig.Reg regConfig) {
        this.lineReader = lineReader;
        this.data = data;
        this.regConfig = regConfig;
    }

    public String getData() {
        return data;
    }

    public TextLineGenericReader getLineReader() {
        return lineReader;
    }

    /**
     * Integer.parseInt accepts only an optional sign and digits, so " 12" throws
     * NumberFormatException; null or empty data gives 0.
     */
    public int asInt() {
        String tmp = data;
        tmp = tmp != null && !tmp.isEmpty() ? tmp : "0";
        return Integer.parseInt(tmp);
    }

    /**
     * Same rules as asInt; values outside the short range throw NumberFormatException.
     */
    public short asShort() {
        String tmp = data;
        tmp = tmp != null && !tmp.isEmpty() ? tmp : "0";
        return Short.parseShort(tmp);
    }

    public long asLong() {
        String tmp = data;
        tmp = tmp != null && !tmp.isEmpty() ? tmp : "0";
        return Long.parseLong(tmp);
    }

    public double asDouble() throws ExceptionParseObject {
        return asDoubleInternal(data);
    }

    /**
     * Reads with the reader's decimal mark and the other of ',' and '.' as grouping mark, whatever
     * the default locale. DecimalFormat.parse stops at the first character it cannot use.
     */
    private double asDoubleInternal(String tmp) throws ExceptionParseObject {
        tmp = tmp != null && !tmp.isEmpty() ? tmp : "0";
        DecimalFormat d = TextLineRegReader.decimalFormat("#,##0.###", getSeparator());
        try {
            return d.parse(tmp).doubleValue();
        } catch (ParseException ex) {
            throw new ExceptionParseObject(ex, new Object[]{tmp});
        }
    }

    /**
     * The caller's pattern replaces "#,##0.###"; the separator still comes from the reader.
     */
    public double asDouble(String pattern) throws ExceptionParseObject {
        String tmp = data;
        tmp = tmp != null && !tmp.isEmpty() ? tmp : "0";
        DecimalFormat d = TextLineRegReader.decimalFormat(pattern, getSeparator());
        try {
            return d.parse(tmp).doubleValue();
        } catch (ParseException ex) {
            throw new ExceptionParseObject(ex, new Object[]{tmp});
        }
    }

    /**
     * Parses like asDouble and narrows to float, so digits beyond float precision are lost.
     */
    public float asFloat() throws ExceptionParseObject {
        String tmp = data;
        tmp = tmp != null && !tmp.isEmpty() ? tmp : "0";
        try {
            DecimalFormat d = TextLineRegReader.decimalFormat("#,##0.###", getSeparator());
            return d.parse(tmp).floatValue();
        } catch (ParseException ex) {
            throw new ExceptionParseObject(ex, new Object[]{tmp});
        }
    }

    public float asFloat(String pattern) throws ExceptionParseObject {
        String tmp = data;
        tmp = tmp != null && !tmp.isEmpty() ? tmp : "0";
        DecimalFormat d = TextLineRegReader.decimalFormat(pattern, getSeparator());
        try {
            return d.parse(tmp).floatValue();
        } catch (ParseException ex) {
            throw new ExceptionParseObject(ex, new Object[]{tmp});
        }
    }

    /**
     * The mask is read from the file reader at call time, so a later setDateMask changes the
     * result.
     */
    public Date asDate() {
        String tmp = data;
        tmp = tmp != null && !tmp.isEmpty() ? tmp : "0";
        return ToolDate.strToDate(tmp, lineReader.getReader().getDateMask());
    }

    public Date asDateTime() {
        String tmp = data;
        tmp = tmp != null && !tmp.isEmpty() ? tmp : "0";
        return ToolDate.strToDate(tmp, lineReader.getReader().getDateTimeMask());
    }

    /**
     * Uses the caller's mask only and ignores the reader's masks.
     */
    public Date asDate(String mask) {
        String tmp = data;
        tmp = tmp != null && !tmp.isEmpty() ? tmp : "0";
        return ToolDate.strToDate(tmp, mask);
    }

    /**
     * Never returns null: missing or empty data gives "".
     */
    public String asString() {
        String tmp = data;
        tmp = tmp != null && !tmp.isEmpty() ? tmp : "";
        return tmp;
    }

    @Override
    public String toString() {
        return data;
    }

    public TextLineConfig.Reg getRegConfig() {
        return regConfig;
    }

    /**
     * Falls back to '.' when there is no line reader, the line has no file reader, or the reader's
     * separator was set to null.
     */
    private Character getSeparator() {
        Character sep = null;
        if (lineReader != null && lineReader.getReader() != null) {
            sep = lineReader.getReader().getDecSeparator();
        }
        if (sep == null) {
            sep = '.';
        }

        return sep;
    }

    /**
     * Treats the last nrCasas digits as decimals: "12345" with nrCasas 2 gives part1 "123" and
     * part2 "45". Text of nrCasas characters or fewer gets "0" as the whole part and is padded with
     * zeros on the left, so "5" with 2 gives "0.05".
     */
    public Double asDouble(int nrCasas) throws ExceptionParseObject {
        String text = this.asString();
        // asString never returns null; when ToolMethods.isStrWithData rejects the text, 0.0 is
        // returned without parsing.
        if (ToolMethods.isStrWithData(text)) {
            String part1 = "0";
            String part2;

            if (text.length() > nrCasas) {
                part1 = text.substring(0, text.length() - nrCasas);
                part2 = text.substring(text.length() - nrCasas);
            } else {
                part2 = ToolFormatter.completaZerosEsquerda(text, nrCasas);
            }
            // The parts are joined with the reader's own separator so that asDoubleInternal takes
            // it as the decimal mark. With ',' "12345" and 2 become "123,45", which parses to
            // 123.45; with 0 places the text becomes "12345,", which parses to 12345.
            return this.asDoubleInternal(part1 + getSeparator() + part2);
        }
        return 0.0;
    }
}
