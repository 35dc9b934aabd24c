/*
 * Reads delimited text into a single ExcelSheet in which every cell is a string. The text comes
 * either from a byte stream decoded as ISO-8859-1 or from an already decoded Reader. read() wraps
 * the source in a CsvReader using the current delimiter. setRows then counts records from zero and
 * keeps those in the start/end window, and setCells copies each column of a kept record into a
 * cell. The delimiter and start line must be set before read(); their setters return this so calls
 * can be chained.
 */
package com.fenrevio.basementortools.tools.excel.impl.read;

import com.csvreader.CsvReader;
import com.fenrevio.basementortools.tools.excel.model.ExcelCellType;
import com.fenrevio.basementortools.tools.excel.model.ExcelSheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ExcelCSVRead {
    private InputStream inputStream;
    private Reader reader;
    /**
     * endLine starts at 0, which setRows treats as no upper limit; only the three-argument
     * constructor changes it.
     */
    private int startLine = START_LINE_DEFAULT, endLine = START_LINE_DEFAULT;

    private char delimiter = DELIMITER_DEFAULT;

    public static final char DELIMITER_DEFAULT = ';';
    public static final int START_LINE_DEFAULT = 0;

    public ExcelCSVRead(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public ExcelCSVRead(InputStream inputStream, int startLine, int endLine) {
        this.inputStream = inputStream;
        this.startLine = startLine;
        this.endLine = endLine;
    }

    /**
     * Reads text that is already decoded, such as pasted text.
     */
    ExcelCSVRead(Reader reader) {
        this.reader = reader;
    }

    public ExcelCSVRead(File file) throws FileNotFoundException {
        // The file is opened here, so a missing file fails at construction rather than in read().
        this.inputStream = new FileInputStream(file);
    }

    public ExcelCSVRead(String file) throws FileNotFoundException {
        this(new File(file));
    }

    public ExcelSheet read() throws IOException {
        // A Reader given to the package constructor takes precedence over inputStream. ISO-8859-1
        // maps every byte to one character, so decoding the stream itself never fails.
        CsvReader data = new CsvReader(reader != null ? reader : new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1), getDelimiter());
        ExcelSheet ex = new ExcelSheet();
        ex.setName("CSV File");
        setRows(data, ex);
        return ex;
    }

    private void setRows(CsvReader csv, ExcelSheet ex) throws IOException {
        // endLine is inclusive, and readRecord runs before the limit test. With startLine 2 and
        // endLine 4, records 0 to 5 are consumed and records 2, 3 and 4 become rows.
        for (int index = 0; csv.readRecord() && (endLine <= 0 || index <= endLine); index++) {
            if (index >= getStartLine()) {
                // Rows keep their record number, so the first kept row has index startLine, not 0.
                ExcelSheet.Row row = ex.newRow(index);
                setCells(csv, row);
            }
        }
    }

    private void setCells(CsvReader csv, ExcelSheet.Row row) throws IOException {
        // The width follows each record's own column count, so rows may differ in length.
        for (int i = 0; i < csv.getColumnCount(); i++) {
            ExcelSheet.Cell cell = row.newCell(i);
            cell.setData(csv.get(i));
            cell.setType(ExcelCellType.STRING);
        }
    }

    public int getStartLine() {
        return startLine;
    }

    public ExcelCSVRead setStartLine(int startLine) {
        this.startLine = startLine;
        return this;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public ExcelCSVRead setDelimiter(char delimiter) {
        this.delimiter = delimiter;
        return this;
    }
}
