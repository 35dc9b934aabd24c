/*
 * Reads the first sheet of an XLS or XLSX workbook into an ExcelSheet with Apache POI. The format
 * comes from the constructor or from the file extension, and getWorkBook loads the stream as HSSF
 * or XSSF to match. read takes sheet 0 and its name. setRows walks the stored rows inside the
 * start/end window, and setCells converts each cell up to the row's last cell number through
 * readAndSetByType. readAndSetByType maps POI cell types to ExcelCellType and stores values as
 * text or dates. Formula cells are handled by recursing on their cached result type.
 */
package com.fenrevio.basementortools.tools.excel.impl.read;

import com.fenrevio.basementorexceptions.exceptions.impl.erroprogramacao.ExceptionErroProgramacao;
import com.fenrevio.basementortools.tools.excel.model.ExcelCellType;
import com.fenrevio.basementortools.tools.excel.model.ExcelSheet;
import com.fenrevio.basementortools.tools.excel.model.ExcelType;
import com.fenrevio.basementortools.tools.number.ToolNumber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelXLSXRead {

    private InputStream inputStream;
    private ExcelType type;
    /**
     * endLine defaults to 0, meaning no upper limit. Unlike the CSV reader, it is exclusive here.
     */
    private int startLine = START_LINE_DEFAULT, endLine;
    private NumberFormat numberFormatter = NumberFormat.getNumberInstance();

    public static final int START_LINE_DEFAULT = 0;

    public ExcelXLSXRead(InputStream inputStream, ExcelType type) {
        this.inputStream = inputStream;
        this.type = type;
    }

    public ExcelXLSXRead(InputStream inputStream, ExcelType type, int startLine, int endLine) {
        this.inputStream = inputStream;
        this.type = type;
        this.startLine = startLine;
        this.endLine = endLine;
    }

    public ExcelXLSXRead(File file) throws FileNotFoundException {
        // Only names ending in the XLS extension are read as HSSF; any other name is read as XLSX.
        if (file.getName().toLowerCase().endsWith(ExcelType.XLS.getFileExt())) {
            this.type = ExcelType.XLS;
        } else {
            this.type = ExcelType.XLSX;
        }
        this.inputStream = new FileInputStream(file);
    }

    public ExcelXLSXRead(String file) throws FileNotFoundException {
        this(new File(file));
    }

    public ExcelSheet read() throws IOException {
        Workbook workbook = getWorkBook();
        Sheet sheet = workbook.getSheetAt(0);
        ExcelSheet ex = new ExcelSheet();
        ex.setName(sheet.getSheetName());
        setRows(sheet, ex);
        return ex;
    }

    private void setRows(Sheet sheet, ExcelSheet ex) {
        // The iterator yields only rows stored in the file, so index counts stored rows, not sheet
        // row numbers. Absent blank rows do not count toward startLine or endLine.
        Iterator<Row> iterator = sheet.iterator();
        for (int index = 0; iterator.hasNext(); index++) {
            Row currentRow = iterator.next();
            // The test comes after next(). With endLine 3, iterated rows 0, 1 and 2 are kept and
            // the loop stops at the fourth.
            if (endLine > 0 && index >= endLine) {
                break;
            }
            if (index >= startLine) {
                // Rows are keyed by POI's zero-based sheet row number, so gaps in the sheet stay
                // as gaps in the model.
                ExcelSheet.Row row = ex.newRow(currentRow.getRowNum());
                setCells(currentRow, row);
            }
        }
    }

    private void setCells(org.apache.poi.ss.usermodel.Row currentRow, ExcelSheet.Row row) {
        // getLastCellNum is one past the last cell index, and -1 for a row with no cells, so such
        // a row gets no cells. Missing cells in between become empty strings.
        int nrCells = currentRow.getLastCellNum();
        for (int i = 0; i < nrCells; i++) {
            org.apache.poi.ss.usermodel.Cell currentCell = currentRow.getCell(i);
            ExcelSheet.Cell cell = row.newCell(i);
            if (currentCell != null) {
                readAndSetByType(currentRow, currentCell, cell, currentCell.getCellTypeEnum());
            } else {
                cell.setData("");
                cell.setType(ExcelCellType.STRING);
            }
        }
    }

    private void readAndSetByType(org.apache.poi.ss.usermodel.Row currentRow, org.apache.poi.ss.usermodel.Cell currentCell, ExcelSheet.Cell cell, CellType cellTypeEnum) {
        switch (cellTypeEnum) {
            case BLANK:
                cell.setData("");
                cell.setType(ExcelCellType.STRING);
                break;
            case BOOLEAN:
                cell.setData(String.valueOf(currentCell.getBooleanCellValue()));
                cell.setType(ExcelCellType.BOOLEAN);
                break;
            case ERROR:
                cell.setData("");
                cell.setType(ExcelCellType.ERROR);
                break;
            case FORMULA:
                // A cached formula result is never itself FORMULA, so this recursion goes only one
                // level deep.
                readAndSetByType(currentRow, currentCell, cell, currentCell.getCachedFormulaResultTypeEnum());
                break;
            case NUMERIC:
                DataFormatter dataFormatter = new DataFormatter();
                // DataFormatter returns the text as the cell's display format shows it, and the
                // leading-zero test below relies on that.
                String valorDaCelula = dataFormatter.formatCellValue(currentCell);
                // A formatted value with a leading zero that is not a plain number, such as "007",
                // is kept as text so the zeros survive. A value like "0.5" is numeric and
                // continues below, and so does a date cell, whose text ("05/03/2024") may also
                // start with a zero.
                if (!HSSFDateUtil.isCellDateFormatted(currentCell) && valorDaCelula.startsWith("0") && !isTextANumeric(valorDaCelula)) {
                    cell.setData(valorDaCelula);
                    cell.setType(ExcelCellType.STRING);
                } else {
                    if (HSSFDateUtil.isCellDateFormatted(currentCell)) {
                        // Date cells hold a serial day number; getJavaDate turns it into a Date.
                        Date date = HSSFDateUtil.getJavaDate(currentCell.getNumericCellValue());
                        cell.setDate(date);
                        cell.setType(ExcelCellType.DATE);
                    } else {
                        Double nr = currentCell.getNumericCellValue();
                        if (nr != null) {
                            // Whole values such as 42.0 are stored as "42". Other values use as
                            // many decimal places as ToolNumber.countDecimalPlaces reports.
                            // String.format follows the default locale, so the decimal separator
                            // may be a comma.
                            if (nr - nr.longValue() == 0) {
                                cell.setData(String.valueOf(nr.longValue()));
                            } else {
                                cell.setData(String.format("%." + ToolNumber.countDecimalPlaces(nr) + "f", nr));
                            }
                        }
                        cell.setType(ExcelCellType.NUMERIC);
                    }
                }
                break;
            case STRING:
                cell.setData(currentCell.getStringCellValue());
                cell.setType(ExcelCellType.STRING);
                break;
            default:
                // Any type not listed above aborts the read with a programming-error exception.
                throw new ExceptionErroProgramacao("Tipo de dado na celula nao identificado " + currentRow.getRowNum() + currentCell.getRowIndex());
        }
    }

    public static Boolean isTextANumeric(String input) {
        // The pattern accepts an optional decimal part with a dot or comma, and no leading zero
        // except a lone 0. "0", "12" and "0,5" match; "007", "-1" and "1e5" do not.
        Pattern pattern = Pattern.compile("^(0|[1-9]\\d*)([.,]\\d+)?$");
        // Null counts as not numeric instead of throwing.
        if (input == null) {
            return false;
        }
        return pattern.matcher(input).matches();
    }

    private Workbook getWorkBook() throws IOException {
        if (type == ExcelType.XLS) {
            // Both workbook constructors read the whole stream into memory.
            return new HSSFWorkbook(inputStream);
        }
        return new XSSFWorkbook(inputStream);
    }

    public int getStartLine() {
        return startLine;
    }

    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

}
