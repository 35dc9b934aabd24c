/*
 * Exercises ToolExcel and ToolODSRead. They read pasted text, CSV, XLS, XLSX, ODS and lists of
 * maps into an ExcelSheet, write sheets back out, and convert sheets to and from JSON. Files are
 * built in a JUnit temp folder, either by the sheet helper from plain value rows or by the
 * workbook helper through Apache POI, and each test reads back what it wrote. Row lists returned
 * by the readers start with the header as row 0 unless a start line is given, which is why data
 * rows are looked up from index 1.
 */
package com.fenrevio.basementortools.tools.excel;

import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidDataRuntime;
import com.fenrevio.basementortools.tools.excel.model.ExcelCellType;
import com.fenrevio.basementortools.tools.excel.model.ExcelSheet;
import com.fenrevio.basementortools.tools.excel.model.ExcelType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jopendocument.dom.spreadsheet.SpreadSheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ToolExcelTest {

    @TempDir
    File dir;

    /**
     * GregorianCalendar counts months from zero, so 2 is the third month; the CSV output below
     * shows the day first.
     */
    private static final Date DATE = new GregorianCalendar(2024, 2, 5).getTime();

    /** Cell values of one row as text. */
    private static List<String> texts(ExcelSheet.Row row) {
        List<String> ret = new ArrayList<>();
        for (ExcelSheet.Cell c : row.getCells()) {
            // Missing cells stay null, so each text keeps its column position.
            ret.add(c == null ? null : c.asString());
        }
        return ret;
    }

    private static ExcelSheet sheet(Object[]... rows) {
        ExcelSheet sheet = new ExcelSheet();
        sheet.setName("dados");
        for (int r = 0; r < rows.length; r++) {
            // Row indexes follow the array position, so the first array becomes header row 0.
            ExcelSheet.Row row = sheet.newRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                row.newCell(c).setObject(rows[r][c]);
            }
        }
        return sheet;
    }

    /** Workbook with a header, a row [Ana, 12.0, date] and a row [Bia, 2.5, date]. */
    private File workbook(Workbook wb, String name) throws Exception {
        CellStyle dateStyle = wb.createCellStyle();
        // The date format is what marks the stored serial number as a date; without it the cell
        // would hold only a number.
        dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("dd/mm/yyyy"));
        Sheet s = wb.createSheet("plan");
        Row h = s.createRow(0);
        h.createCell(0).setCellValue("nome");
        h.createCell(1).setCellValue("qtd");
        h.createCell(2).setCellValue("data");
        Object[][] data = {{"Ana", 12.0}, {"Bia", 2.5}};
        for (int i = 0; i < data.length; i++) {
            Row r = s.createRow(i + 1);
            r.createCell(0).setCellValue((String) data[i][0]);
            r.createCell(1).setCellValue((Double) data[i][1]);
            Cell d = r.createCell(2);
            d.setCellValue(DATE);
            d.setCellStyle(dateStyle);
        }
        File f = new File(dir, name);
        try (OutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        wb.close();
        return f;
    }

    @Test
    void readCsvAndPastedText() throws Exception {
        ExcelSheet pasted = ToolExcel.read("a;b\n1;2");
        assertEquals(List.of("a", "b"), texts(pasted.getRows().get(0)));
        assertEquals(List.of("1", "2"), texts(pasted.getRows().get(1)));
        // Pasted text keeps every value as STRING, even digits.
        assertEquals(ExcelCellType.STRING, pasted.getRows().get(1).getCell(0).getType());
        // Accented text passes through unchanged.
        assertEquals(List.of("ação", "b"), texts(ToolExcel.read("ação;b").getRows().get(0)));

        File csv = new File(dir, "x.csv");
        Files.writeString(csv.toPath(), "x;y\n1;2\n3;4\n5;6", StandardCharsets.ISO_8859_1);
        ExcelSheet fromLine1 = ToolExcel.readCsv(csv, ';', 1);
        assertEquals(List.of(1, 2, 3), fromLine1.getRows().stream().map(ExcelSheet.Row::getIndex).collect(Collectors.toList()));
        assertEquals(List.of("3", "4"), texts(fromLine1.getRows().get(1)));
        // CSV endLine is inclusive
        ExcelSheet range = ToolExcel.read(csv, 1, 2);
        assertEquals(List.of(1, 2), range.getRows().stream().map(ExcelSheet.Row::getIndex).collect(Collectors.toList()));

        File upper = new File(dir, "DATA.CSV");
        Files.writeString(upper.toPath(), "x;y\n1;2");
        // The upper-case extension is still recognised as CSV, and both lines come back, header
        // included.
        assertEquals(2, ToolExcel.read(upper).getRows().size());
    }

    @Test
    void readXlsAndXlsx() throws Exception {
        ExcelSheet xlsx = ToolExcel.read(workbook(new XSSFWorkbook(), "p.xlsx"));
        assertEquals("plan", xlsx.getName());
        ExcelSheet.Row ana = xlsx.getRows().get(1);
        assertEquals("Ana", ana.getCell(0).asString());
        assertEquals(ExcelCellType.NUMERIC, ana.getCell(1).getType());
        // A whole number reads as text without a decimal part.
        assertEquals("12", ana.getCell(1).asString());
        assertEquals(ExcelCellType.DATE, ana.getCell(2).getType());
        assertEquals(DATE, ana.getCell(2).asDate());
        // 2.5 is kept as text in the default locale's format and still reads as a number
        assertEquals(2.5, xlsx.getRows().get(2).getCell(1).asDouble());

        // XLS, and XLSX endLine is exclusive: rows 1 and 2 of the three
        File xls = workbook(new HSSFWorkbook(), "p.xls");
        // With start 1, the first row read (Ana) serves as the header, and getRows also starts
        // there, so get(1) is the Bia row.
        ExcelSheet range = ToolExcel.read(xls, ExcelType.XLS, 1, 3);
        assertEquals(2, range.getRows().size());
        assertEquals("Ana", range.getHeader().getCell(0).asString());
        assertEquals(DATE, range.getRows().get(1).getCell(2).asDate());
    }

    @Test
    void readOdsAndMaps() throws Exception {
        DefaultTableModel model = new DefaultTableModel(new Object[][]{{"Ana", 3}}, new Object[]{"nome", "qtd"});
        File ods = SpreadSheet.createEmpty(model).saveAs(new File(dir, "p.ods"));
        // createEmpty puts the model's column names in row 0 and its data below them, so Ana is
        // row 1.
        ExcelSheet fromOds = ToolODSRead.read(ods);
        assertEquals(List.of("nome", "qtd"), texts(fromOds.getHeader()));
        ExcelSheet.Row row = fromOds.getRows().get(1);
        assertEquals("Ana", row.getCell(0).asString());
        assertEquals(ExcelCellType.NUMERIC, row.getCell(1).getType());
        // The int 3 comes back as a numeric cell holding 3.0.
        assertEquals(3.0, row.getCell(1).asDouble());

        Map<String, Object> m1 = new LinkedHashMap<>();
        m1.put("a", 1);
        Map<String, Object> m2 = new LinkedHashMap<>();
        m2.put("b", "x");
        ExcelSheet fromMaps = ToolExcel.read(List.of(m1, m2));
        List<String> header = texts(fromMaps.getHeader());
        // The header is the union of all map keys; the test does not rely on their order, so
        // columns are looked up by name.
        assertEquals(Set.of("a", "b"), Set.copyOf(header));
        ExcelSheet.Row second = fromMaps.getRows().get(2);
        assertEquals("x", second.getCell(header.indexOf("b")).asString());
        // A key missing from one map gives a BLANK cell in that column.
        assertEquals(ExcelCellType.BLANK, second.getCell(header.indexOf("a")).getType());
    }

    @Test
    void writeCsvXlsXlsxAndReadBack() throws Exception {
        ExcelSheet sheet = sheet(new Object[]{"nome", "valor", "data"}, new Object[]{"Ana", 1.5, DATE});

        File csv = new File(dir, "out.csv");
        ToolExcel.write(csv, ExcelType.CSV, sheet);
        // Every cell is followed by ';', the last one included, and dates are written
        // day-month-year with dashes.
        assertEquals("nome;valor;data;\nAna;1.5;05-03-2024;\n", Files.readString(csv.toPath(), StandardCharsets.ISO_8859_1));
        // When read back, the trailing ';' yields an extra empty cell.
        assertEquals(List.of("Ana", "1.5", "05-03-2024", ""), texts(ToolExcel.read(csv).getRows().get(1)));

        File xlsx = new File(dir, "out.xlsx");
        ToolExcel.write(xlsx, ExcelType.XLSX, sheet);
        try (Workbook wb = new XSSFWorkbook(xlsx)) {
            Row r = wb.getSheet("dados").getRow(1);
            assertEquals("Ana", r.getCell(0).getStringCellValue());
            assertEquals(1.5, r.getCell(1).getNumericCellValue());
            assertEquals(DATE, r.getCell(2).getDateCellValue());
            // The writer gives dates a style starting with dd/mm/yyyy hh.mm, so POI reads the
            // value back as the same Date.
            assertTrue(r.getCell(2).getCellStyle().getDataFormatString().startsWith("dd/mm/yyyy hh.mm"));
        }

        File xls = new File(dir, "out.xls");
        ToolExcel.write(xls, ExcelType.XLS, sheet);
        ExcelSheet.Row back = ToolExcel.read(xls).getRows().get(1);
        assertEquals("Ana", back.getCell(0).asString());
        assertEquals(1.5, back.getCell(1).asDouble());
        assertEquals(DATE, back.getCell(2).asDate());

        // a sheet with no name
        for (ExcelType type : List.of(ExcelType.XLS, ExcelType.XLSX)) {
            File noName = new File(dir, "noname." + type.getFileExt());
            // convertToExcel yields a sheet with no name, and writing it must still work for both
            // workbook formats.
            ToolExcel.write(noName, type, ToolExcel.convertToExcel("[{\"a\":1}]"));
            assertEquals(List.of("a"), texts(ToolExcel.read(noName).getHeader()));
        }
    }

    @Test
    void textOverCellLimitIsRejected() {
        // 32768 characters is one more than the 32767 a spreadsheet cell can hold, and every
        // ExcelType is tried, CSV included.
        ExcelSheet sheet = sheet(new Object[]{"t"}, new Object[]{"x".repeat(32768)});
        for (ExcelType type : ExcelType.values()) {
            ExceptionInvalidDataRuntime ex = assertThrows(ExceptionInvalidDataRuntime.class,
                    () -> ToolExcel.write(new File(dir, "big." + type.getFileExt()), type, sheet));
            // Every format fails with the same error code at the start of the message.
            assertTrue(ex.getMessage().startsWith("E.GEN.000069"), ex.getMessage());
        }
    }

    @Test
    void sheetToJsonAndBack() throws Exception {
        ExcelSheet sheet = sheet(new Object[]{"cli.nome", "qtd", "ok", "em", "x"},
                new Object[]{"Ana", 3.0, true, new Date(1000L)});
        // A dotted header nests objects, so cli.nome becomes cli holding nome. 3.0 prints as 3,
        // true as 1, and a Date as its epoch milliseconds; header x, which has no cell, gives an
        // empty string.
        assertEquals("[{\"cli\":{\"nome\":\"Ana\"},\"qtd\":3,\"ok\":1,\"em\":1000,\"x\":\"\"}]", ToolExcel.convertToJson(sheet));
        // Given a header and a single row, the result is one object instead of an array.
        assertEquals("{\"cli\":{\"nome\":\"Ana\"},\"qtd\":3,\"ok\":1,\"em\":1000,\"x\":\"\"}",
                ToolExcel.convertToJson(sheet.getHeader(), sheet.getRows().get(1)));

        // bClass set to numeric makes that object's b value "7" a NUMERIC cell, and bClass adds no
        // column of its own.
        ExcelSheet back = ToolExcel.convertToExcel("[{\"a\":1,\"b\":\"x\"},{\"a\":2.5,\"b\":\"7\",\"bClass\":\"numeric\"}]");
        assertEquals(List.of("a", "b"), texts(back.getHeader()));
        assertEquals(List.of("1", "x"), texts(back.getRows().get(1)));
        assertEquals(ExcelCellType.NUMERIC, back.getRows().get(2).getCell(1).getType());
        // On the round trip the numeric b prints as 7 without quotes, and bClass is not emitted.
        assertEquals("[{\"a\":1,\"b\":\"x\"},{\"a\":2.5,\"b\":7}]", ToolExcel.convertToJson(back));
    }
}
