/*
 * Holds the text of one register and converts it on request to numbers, dates or a string. Null or
 * empty text is read as "0" by the numeric and date conversions and as "" by asString. The decimal
 * and date conversions read the decimal separator and masks of the ToolTextFileReader reached
 * through the owning line at the moment of the call.
 */
package com.fenrevio.basementortools.tools.textfile.reader.model;

import com.fenrevio.basementorexceptions.exceptions.impl.parse.ExceptionParseObject;
import com.fenrevio.basementortools.tools.date.ToolDate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TextLineRegReader {

    private final String data;
    private final TextLineReader lineReader;

    public TextLineRegReader(TextLineReader lineReader, String data) {
        this.lineReader = lineReader;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public TextLineReader getLineReader() {
        return lineReader;
    }

    /**
     * Integer.parseInt accepts no spaces or grouping marks, so " 12" or "1.000" throw
     * NumberFormatException.
     */
    public int asInt() {
        String tmp = this.data;
        tmp = (tmp == null || tmp.isEmpty()) ? "0" : tmp;
        return Integer.parseInt(tmp);
    }

    public short asShort() {
        String tmp = this.data;
        tmp = (tmp == null || tmp.isEmpty()) ? "0" : tmp;
        // Values outside -32768..32767, such as "40000", throw NumberFormatException.
        return Short.parseShort(tmp);
    }

    public long asLong() {
        String tmp = this.data;
        tmp = (tmp == null || tmp.isEmpty()) ? "0" : tmp;
        return Long.parseLong(tmp);
    }

    /**
     * When a decimal separator is set, the text is read with that decimal mark and the other of
     * ',' and '.' as grouping mark, whatever the default locale. With ',' the text "1.234,56" gives
     * 1234.56. The parse stops at the first character it cannot read.
     */
    public double asDouble() throws ExceptionParseObject {
        String tmp = this.data;
        tmp = (tmp == null || tmp.isEmpty()) ? "0" : tmp;
        // Without a separator, Double.parseDouble expects '.' as decimal mark, so "1,5" throws an
        // unchecked NumberFormatException rather than ExceptionParseObject.
        if (lineReader.getReader().getDecSeparator() != null) {
            //Trata Se Usar Mascara de Decimal
            DecimalFormat d = decimalFormat("#,##0.###", lineReader.getReader().getDecSeparator());
            try {
                return d.parse(tmp).doubleValue();
            } catch (ParseException ex) {
                Logger.getLogger(TextLineReader.class.getName()).log(Level.SEVERE, null, ex);
                // ParseException arises when no number starts the text, as with "abc"; the text is
                // passed on in the exception.
                throw new ExceptionParseObject(ex, new Object[]{tmp});
            }
        } else {
            return Double.parseDouble(tmp);
        }
    }

    /**
     * The pattern is used with the same marks as asDouble(). Any non-null separator is enough to
     * choose DecimalFormat instead of Double.parseDouble.
     */
    public double asDouble(String pattern) throws ExceptionParseObject {
        String tmp = this.data;
        tmp = (tmp == null || tmp.isEmpty()) ? "0" : tmp;
        // Same path as asDouble() with the caller's pattern in place of "#,##0.###".
        if (lineReader.getReader().getDecSeparator() != null) {
            //Trata Se Usar Mascara de Decimal
            DecimalFormat d = decimalFormat(pattern, lineReader.getReader().getDecSeparator());
            try {
                return d.parse(tmp).doubleValue();
            } catch (ParseException ex) {
                Logger.getLogger(TextLineReader.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExceptionParseObject(ex, new Object[]{tmp});
            }
        } else {
            return Double.parseDouble(tmp);
        }
    }

    /**
     * Same as asDouble(), with the parsed Number narrowed by floatValue to the nearest float.
     */
    public float asFloat() throws ExceptionParseObject {
        String tmp = this.data;
        tmp = (tmp == null || tmp.isEmpty()) ? "0" : tmp;
        if (lineReader.getReader().getDecSeparator() != null) {
            //Trata Se Usar Mascara de Decimal
            DecimalFormat d = decimalFormat("#,##0.###", lineReader.getReader().getDecSeparator());
            try {
                return d.parse(tmp).floatValue();
            } catch (ParseException ex) {
                Logger.getLogger(TextLineReader.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExceptionParseObject(ex, new Object[]{tmp});
            }
        } else {
            return Float.parseFloat(tmp);
        }
    }

    public float asFloat(String pattern) throws ExceptionParseObject {
        String tmp = this.data;
        tmp = (tmp == null || tmp.isEmpty()) ? "0" : tmp;
        if (lineReader.getReader().getDecSeparator() != null) {
            //Trata Se Usar Mascara de Decimal
            DecimalFormat d = decimalFormat(pattern, lineReader.getReader().getDecSeparator());
            try {
                return d.parse(tmp).floatValue();
            } catch (ParseException ex) {
                Logger.getLogger(TextLineReader.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExceptionParseObject(ex, new Object[]{tmp});
            }
        } else {
            // Float.parseFloat also expects '.' as decimal mark.
            return Float.parseFloat(tmp);
        }
    }

    /**
     * A format with the given decimal mark and the other of ',' and '.' as grouping mark, whatever
     * the default locale; the generic reader uses it too.
     */
    public static DecimalFormat decimalFormat(String pattern, char decimalSeparator) {
        // Locale.ROOT symbols keep the default locale out; any mark other than ',' gets ',' as
        // grouping, so ';' gives ';' as decimal mark with ',' grouping. A new format is built on
        // every call.
        DecimalFormatSymbols symb = DecimalFormatSymbols.getInstance(Locale.ROOT);
        symb.setDecimalSeparator(decimalSeparator);
        symb.setGroupingSeparator(decimalSeparator == ',' ? '.' : ',');
        return new DecimalFormat(pattern, symb);
    }

    public Date asDate() {
        String tmp = this.data;
        tmp = (tmp == null || tmp.isEmpty()) ? "0" : tmp;
        // Empty text reaches strToDate as "0", not null, so the result for it depends on how
        // strToDate treats "0".
        return ToolDate.strToDate(tmp, lineReader.getReader().getDateMask());
    }

    public Date asDateTime() {
        String tmp = this.data;
        tmp = (tmp == null || tmp.isEmpty()) ? "0" : tmp;
        // Uses the reader's date-time mask; otherwise identical to asDate().
        return ToolDate.strToDate(tmp, lineReader.getReader().getDateTimeMask());
    }

    public Date asDate(String mask) {
        String tmp = this.data;
        tmp = (tmp == null || tmp.isEmpty()) ? "0" : tmp;
        return ToolDate.strToDate(tmp, mask);
    }

    /**
     * Same code as asDate(String): the mask alone decides whether a time part is read.
     */
    public Date asDateTime(String mask) {
        String tmp = this.data;
        tmp = (tmp == null || tmp.isEmpty()) ? "0" : tmp;
        return ToolDate.strToDate(tmp, mask);
    }

    public String asString() {
        String tmp = this.data;
        tmp = (tmp == null || tmp.isEmpty()) ? "" : tmp;
        return tmp;
    }

    @Override
    public String toString() {
        // Unlike asString(), returns the raw data, which may be null.
        return data;
    }
}
