/*
 * Turns a list of maps into an ExcelSheet with a header row of keys followed by one row per map.
 * setRows first gathers the union of every map's keys, writes them as row 0, then writes the maps
 * as rows 1 to n. setCells places each value in the column of its key. Header and data line up
 * because both loops walk the same set instance, which is not changed between them.
 */
package com.fenrevio.basementortools.tools.excel.impl.read;

import com.fenrevio.basementortools.tools.excel.model.ExcelSheet;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExcelMapRead {
    private List<Map> data;
    private int startLine = START_LINE_DEFAULT, endLine = START_LINE_DEFAULT;

    private char delimiter = DELIMITER_DEFAULT;

    public static final char DELIMITER_DEFAULT = ';';
    public static final int START_LINE_DEFAULT = 0;

    public ExcelMapRead(List<Map> dados) {
        this.data = dados;
    }

    public ExcelSheet read() {
        ExcelSheet ex = new ExcelSheet();
        ex.setName("dados");
        setRows(ex);
        return ex;
    }

    private void setRows(ExcelSheet ex) {
        int index = 0;
        // HashSet order is unspecified, so columns do not follow the keys' insertion order. The
        // order is still stable across the header loop and every data loop.
        Set allkeys = new HashSet<>();
        // An empty list yields a header row with no cells and no data rows.
        for (Map map : data) {
            allkeys.addAll(map.keySet());
        }

        ExcelSheet.Row header = ex.newRow(index);
        int cellIndex = 0;
        for (Object key : allkeys) {
            header.newCell(cellIndex).setObject(key);
            cellIndex++;
        }
        for (Map map : data) {
            index++;
            ExcelSheet.Row row = ex.newRow(index);
            setCells(map, allkeys, row);
        }
    }

    private void setCells(Map map, Set allkeys, ExcelSheet.Row row) {
        int i = 0;
        for (Object key : allkeys) {
            ExcelSheet.Cell cell = row.newCell(i);
            // A map without this key returns null from get, so its cell holds null and the columns
            // stay aligned.
            cell.setObject(map.get(key));
            i++;
        }
    }

    public int getStartLine() {
        return startLine;
    }

    public ExcelMapRead setStartLine(int startLine) {
        this.startLine = startLine;
        return this;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public ExcelMapRead setDelimiter(char delimiter) {
        this.delimiter = delimiter;
        return this;
    }
}
