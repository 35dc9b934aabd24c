/*
 * Writes an ExcelSheet into a new XLS or XLSX workbook with Apache POI and saves it to an output
 * stream. The format comes from the constructor or from the file extension, and getWorkBook
 * creates an empty HSSF or XSSF workbook to match. write creates one sheet, then one POI row per
 * model row at the same index. Within each row it creates a POI cell for each non-null model cell
 * at that cell's own index, converting the value by ExcelCellType. The workbook and the stream are
 * both closed when write returns, so an instance can write only once.
 */
package com.fenrevio.basementortools.tools.excel.impl.write;

import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidDataRuntime;
import com.fenrevio.basementorexceptions.exceptions.impl.parse.ExceptionParseObject;
import com.fenrevio.basementorexceptions.exceptions.model.ExcepCodeDetail;
import com.fenrevio.basementortools.tools.excel.model.ExcelCellType;
import com.fenrevio.basementortools.tools.excel.model.ExcelSheet;
import com.fenrevio.basementortools.tools.excel.model.ExcelType;
import com.fenrevio.basementortools.tools.methods.ToolMethods;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelXLSXWrite {
    private OutputStream outputStream;
    private ExcelType type;
    private int startLine = START_LINE_DEFAULT;

    public static final int START_LINE_DEFAULT = 0;

    public ExcelXLSXWrite(OutputStream outputStream, ExcelType type) {
        this.outputStream = outputStream;
        this.type = type;
    }

    public ExcelXLSXWrite(File file) throws FileNotFoundException {
        // Only names ending in the XLS extension produce HSSF; any other name produces XLSX.
        if (file.getName().toLowerCase().endsWith(ExcelType.XLS.getFileExt())) {
            this.type = ExcelType.XLS;
        } else {
            this.type = ExcelType.XLSX;
        }
        this.outputStream = new FileOutputStream(file);
    }

    public ExcelXLSXWrite(String file) throws FileNotFoundException {
        this(new File(file));
    }

    public void write(ExcelSheet ex) throws IOException, ExceptionParseObject {
        // Resources close in reverse order, so the workbook closes first and then the stream.
        try (OutputStream out = outputStream; Workbook workbook = getWorkBook()) {
            // The style is created once and shared by every date cell instead of one style per
            // cell.
            CellStyle cellStyle = workbook.createCellStyle();
            CreationHelper createHelper = workbook.getCreationHelper();
            // The display format shows the date with hours and minutes.
            cellStyle.setDataFormat(createHelper.createDataFormat().getFormat("dd/mm/yyyy hh.mm;@"));


            // A null name leaves the sheet name to POI's default.
            Sheet sheet = ex.getName() == null ? workbook.createSheet() : workbook.createSheet(ex.getName());
            // getRows includes the header row, which the CSV writer instead writes separately.
            for (ExcelSheet.Row row : ex.getRows()) {
                org.apache.poi.ss.usermodel.Row r = sheet.createRow(row.getIndex());
                for (ExcelSheet.Cell cell : row.getCells()) {
                    if (cell == null) {
                        // A null cell creates no POI cell, so that position is simply absent in
                        // the file.
                        continue;
                    }
                    ExcelCellType cellType = cell.getType();
                    if (cellType == null) {
                        // Untyped cells are written as text.
                        cellType = ExcelCellType.STRING;
                    }
                    switch (cellType) {
                        case BLANK:
                            r.createCell(cell.getIndex()).setCellValue(cell.asString());
                            break;
                        case BOOLEAN:
                            // Only "true" ignoring case becomes true; any other text becomes
                            // false.
                            r.createCell(cell.getIndex()).setCellValue(Boolean.parseBoolean(cell.asString()));
                            break;
                        case ERROR:
                            r.createCell(cell.getIndex()).setCellValue(cell.asString());
                            break;
                        case FORMULA:
                            // Formula cells are stored as their text, so the file gets a text
                            // cell, not a formula.
                            r.createCell(cell.getIndex()).setCellValue(cell.asString());
                            break;
                        case NUMERIC:
                            // Numbers are stored as doubles, so reading them back yields NUMERIC
                            // cells.
                            r.createCell(cell.getIndex()).setCellValue(cell.asDoubleWrite());
                            break;
                        case STRING:
                            String value = cell.asString();
                            // Text over 32767 characters is rejected. The error includes the row
                            // and cell index and the first 1000 characters.
                            if (ToolMethods.isStrWithData(value) && value.length() > 32767){
                                throw new ExceptionInvalidDataRuntime(new ExcepCodeDetail("E.GEN.000069", new Object[]{row.getIndex(), cell.getIndex(), value.substring(0, 1000)}));
                            }
                            r.createCell(cell.getIndex()).setCellValue(cell.asString());
                            break;
                        case DATE:
                            // Without the shared date style the cell would display as a plain
                            // serial number.
                            org.apache.poi.ss.usermodel.Cell dateCell = r.createCell(cell.getIndex());
                            dateCell.setCellValue(cell.asDate());
                            dateCell.setCellStyle(cellStyle);
                            break;
                        default:
                            // Other types produce no cell.
                            break;
                    }
                }
            }
            // The workbook is written and the stream flushed; try-with-resources then closes both,
            // even on an error, and even a stream the caller passed in.
            workbook.write(out);
            out.flush();
        }
    }

    private Workbook getWorkBook() throws IOException {
        if (type == ExcelType.XLS) {
            // The workbook is built entirely in memory and is only written out at the end of
            // write.
            return new HSSFWorkbook();
        }
        return new XSSFWorkbook();
    }

    public int getStartLine() {
        return startLine;
    }

    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }
}
