/*
 * Reads only the first sheet of an OpenDocument spreadsheet through jOpenDocument into an
 * ExcelSheet, copying every cell in the sheet's row-by-column range to the same position. The
 * private constructor leaves only the static method.
 */
package com.fenrevio.basementortools.tools.excel;

import com.fenrevio.basementortools.tools.excel.model.ExcelSheet;

import java.io.File;
import java.io.IOException;

import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

public class ToolODSRead {

    private ToolODSRead() {
    }

    public static ExcelSheet read(File file) throws IOException {
        //Ler o arquivo
        ExcelSheet data = new ExcelSheet();
        Sheet sheet = SpreadSheet.createFromFile(file).getSheet(0);
        int rowCount = sheet.getRowCount();
        int colCount = sheet.getColumnCount();

        for (int row = 0; row < rowCount; row++) {
            ExcelSheet.Row rowData = data.newRow(row);
            for (int col = 0; col < colCount; col++) {
                ExcelSheet.Cell cell = rowData.newCell(col);
                // getCellAt takes the column index first, then the row index, which is the reverse
                // of the loop nesting.
                cell.setObject(sheet.getCellAt(col, row).getValue());
            }
        }
        return data;
    }

}
