/*
 * Parses a string of delimited text, tab-separated by default, into an ExcelSheet. It passes the
 * text to ExcelCSVRead through a StringReader, along with this object's delimiter and start line.
 * No end line is passed, so reading runs to the end of the text.
 */
package com.fenrevio.basementortools.tools.excel.impl.read;

import com.fenrevio.basementortools.tools.excel.model.ExcelSheet;

import java.io.IOException;
import java.io.StringReader;

public class ExcelTextRead {
    private String text;
    private int startLine = 0;

    private char delimiter = '\t';

    public ExcelTextRead(String text) {
        this.text = text;
    }

    public ExcelSheet read() throws IOException {
        // The Reader constructor skips byte decoding, so the string's characters reach the parser
        // unchanged.
        ExcelCSVRead excel = new ExcelCSVRead(new StringReader(text));
        excel.setDelimiter(delimiter);
        excel.setStartLine(startLine);
        return excel.read();
    }

    public int getStartLine() {
        return startLine;
    }

    public ExcelTextRead setStartLine(int startLine) {
        this.startLine = startLine;
        return this;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public ExcelTextRead setDelimiter(char delimiter) {
        this.delimiter = delimiter;
        return this;
    }
}
