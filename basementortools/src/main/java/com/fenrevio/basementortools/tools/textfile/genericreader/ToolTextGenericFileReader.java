/*
 * Reads text line by line and checks each line against the configured layouts by comparing
 * fixed-position key fields. For each matched line it keeps a TextLineGenericReader, which cuts
 * out that layout's data fields; lines that match no layout are dropped. File and String input
 * both end up in the InputStream read. The constructors set the defaults (decimal comma, two date
 * masks, indexLine -1) and can read at once. This reader is shared by every line it keeps. Field
 * conversions look up its separator and masks each time they run, so setters called after reading
 * still change later conversions.
 */
package com.fenrevio.basementortools.tools.textfile.genericreader;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementortools.tools.textfile.genericreader.model.TextLineConfig;
import com.fenrevio.basementortools.tools.textfile.genericreader.model.TextLineGenericReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class ToolTextGenericFileReader {

    private Character decSeparator;
    private String dateMask;
    private String dateTimeMask;
    private List<TextLineGenericReader> lines;
    /**
     * Highest zero-based raw line index to keep; any negative value, the default -1, keeps every
     * line. It is checked only inside read, so set it before reading; the reading constructors
     * always see -1.
     */
    private int indexLine;

    /**
     * Layouts are tried in list order against each line, and the first one whose key fields all
     * match is used.
     */
    private TextLineConfig readerConfig;

    public ToolTextGenericFileReader(TextLineConfig readerConfig) {
        this.decSeparator = ',';
        this.dateMask = "dd/MM/yyyy";
        this.dateTimeMask = "dd/MM/yyyy HH:mm:ss";
        this.lines = new LinkedList<>();
        this.indexLine = -1 ;
        this.readerConfig = readerConfig;
    }

    /**
     * Reads at once with the default separator and masks. Values stay as text, so a separator or
     * mask set afterwards still applies when fields are converted.
     */
    public ToolTextGenericFileReader(InputStream input, TextLineConfig readerConfig) throws ExceptionIO {
        this(readerConfig);
        this.read(input);
    }

    public ToolTextGenericFileReader(File input, TextLineConfig readerConfig) throws ExceptionIO {
        this(readerConfig);
        this.read(input);
    }

    public ToolTextGenericFileReader(String contentFile, TextLineConfig readerConfig) throws ExceptionIO {
        this(readerConfig);
        this.read(contentFile);
    }


    public ToolTextGenericFileReader read(InputStream input) throws ExceptionIO {
        try {
            // Each read replaces the lines kept by any earlier read.
            this.lines.clear();
            // Decodes with the platform default charset and closes the caller's stream when done,
            // including when reading fails.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
                String line;
                line = reader.readLine();
                int counter = 0 ;
                while (line != null) {
                    // indexLine < 0 reads every line; otherwise only up to that line index
                    if (this.getIndexLine() < 0 || counter <= this.getIndexLine()) {
                        newLine(line);
                    }
                    counter++;
                    line = reader.readLine();
                }
            }
            return this;
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public ToolTextGenericFileReader read(File input) throws ExceptionIO {
        try {
            // The stream opened here is closed by the try-with-resources in read(InputStream).
            return this.read(new FileInputStream(input));
        } catch (FileNotFoundException ex) {
            throw new ExceptionIO(ex, new Object[]{ex.getMessage()});
        }
    }

    public ToolTextGenericFileReader read(String contentFile) throws ExceptionIO {
        // getBytes uses the platform default charset, the same one the stream read decodes with,
        // so the text round-trips.
        return this.read(new ByteArrayInputStream(contentFile.getBytes()));
    }

    public Character getDecSeparator() {
        return decSeparator;
    }

    public ToolTextGenericFileReader setDecSeparator(Character decSeparator) {
        this.decSeparator = decSeparator;
        return this;
    }

    public String getDateMask() {
        return dateMask;
    }

    public ToolTextGenericFileReader setDateMask(String dateMask) {
        this.dateMask = dateMask;
        return this;
    }

    public String getDateTimeMask() {
        return dateTimeMask;
    }

    public ToolTextGenericFileReader setDateTimeMask(String dateTimeMask) {
        this.dateTimeMask = dateTimeMask;
        return this;
    }

    public List<TextLineGenericReader> getLines() {
        return lines;
    }

    /**
     * Returns null and keeps nothing when no layout matches; otherwise the data fields are cut and
     * the line is appended in input order.
     */
    private TextLineGenericReader newLine(String line) {
        TextLineConfig.Line lineConfig = this.getLineConfig(line);
        if (lineConfig == null) {
            return null;
        }
        TextLineGenericReader lineReader = new TextLineGenericReader(this, lineConfig);
        lineReader.readRegs(line);
        this.lines.add(lineReader);
        return lineReader;
    }

    public int getIndexLine() {
        return indexLine;
    }

    public void setIndexLine(int indexLine) {
        this.indexLine = indexLine;
    }

    /**
     * Returns the first match in configuration order. A layout with no key fields matches every
     * line and hides all layouts after it.
     */
    protected TextLineConfig.Line getLineConfig(String fullLineText) {
        for (TextLineConfig.Line line : readerConfig.getLines()) {
            if (this.matches(line, fullLineText)) {
                return line;
            }
        }
        return null;
    }

    private boolean matches(TextLineConfig.Line line, String fullLineText) {
        for (TextLineConfig.RegKey keyReg : line.getKeyRegs()) {
            // A line too short for a key field fails that layout instead of throwing. Only the end
            // index is compared with the length; the start index goes to substring as configured.
            if (keyReg.getEndIndex() > fullLineText.length()) {
                return false;
            }
            // Exact, case-sensitive comparison. For example, a key "01" at 0..2 matches the line
            // "01ABC" because substring(0, 2) is "01".
            if (!fullLineText.substring(keyReg.getStartIndex(), keyReg.getEndIndex()).equals(keyReg.getExpectedkeyValue())) {
                return false;
            }
        }
        return true;
    }

}
