/*
 * Writes an ExcelSheet as semicolon-separated text, encoded as ISO-8859-1. write builds the whole
 * file in a StringBuilder: the header row first, then every other row. Each cell is followed by
 * the separator, so every line ends with a trailing ';', and each row ends with "\n". Text values
 * go through escape, which adds quotes only when the content needs them; numbers, booleans and
 * dates are appended as they are. The stream is flushed and closed at the end, so an instance can
 * write only once.
 */
package com.fenrevio.basementortools.tools.excel.impl.write;

import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidDataRuntime;
import com.fenrevio.basementorexceptions.exceptions.impl.parse.ExceptionParseObject;
import com.fenrevio.basementorexceptions.exceptions.model.ExcepCodeDetail;
import com.fenrevio.basementortools.tools.date.ToolDate;
import com.fenrevio.basementortools.tools.excel.model.ExcelCellType;
import com.fenrevio.basementortools.tools.excel.model.ExcelSheet;
import com.fenrevio.basementortools.tools.methods.ToolMethods;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ExcelCSVWrite {
    private OutputStream outputStream;
    /**
     * escape also uses this separator to decide whether a value needs quoting.
     */
    private final String separator = ";";
    private final String END_LINE = "\n";
    private int startLine = START_LINE_DEFAULT;

    public static final int START_LINE_DEFAULT = 0;

    public ExcelCSVWrite(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public ExcelCSVWrite(File file) throws FileNotFoundException {
        this.outputStream = new FileOutputStream(file);
    }

    public ExcelCSVWrite(String file) throws FileNotFoundException {
        this(new File(file));
    }

    public void write(ExcelSheet ex) throws IOException, ExceptionParseObject {
        StringBuilder sb = new StringBuilder();

        // Header cells are always written as escaped text, whatever their type.
        for (ExcelSheet.Cell cell : ex.getHeader().getCells()) {
            sb.append(escape(cell.asString()))
                    .append(separator);
        }
        sb.append(END_LINE);

        for (ExcelSheet.Row row : ex.getRowsExceptHead()) {
            for (ExcelSheet.Cell cell : row.getCells()) {
                // A null cell still emits a separator, so the later columns keep their positions.
                if (cell == null) {
                    sb.append("").append(separator);
                } else {
                    ExcelCellType cellType = cell.getType();
                    // Untyped cells are treated as text.
                    if (cellType == null) {
                        cellType = ExcelCellType.STRING;
                    }
                    switch (cellType) {
                        case BLANK:
                            sb.append(escape(cell.asString())).append(separator);
                            break;
                        case BOOLEAN:
                            // parseBoolean gives true only for "true" ignoring case; anything
                            // else, null included, is written as false.
                            sb.append(Boolean.parseBoolean(cell.asString())).append(separator);
                            break;
                        case ERROR:
                            sb.append(escape(cell.asString())).append(separator);
                            break;
                        case FORMULA:
                            sb.append(escape(cell.asString())).append(separator);
                            break;
                        case NUMERIC:
                            // Numeric output is appended without escaping.
                            sb.append(cell.asDoubleWrite()).append(separator);
                            break;
                        case STRING:
                            String value = cell.asString();
                            // Text longer than 32767 characters is rejected. The error carries the
                            // row index, the cell index and the first 1000 characters, which the
                            // length test guarantees exist.
                            if (ToolMethods.isStrWithData(value) && value.length() > 32767){
                                throw new ExceptionInvalidDataRuntime(new ExcepCodeDetail("E.GEN.000069", new Object[]{row.getIndex(), cell.getIndex(), value.substring(0, 1000)}));
                            }
                            sb.append(escape(value)).append(separator);
                            break;
                        case DATE:
                            // Dates are written as day-month-year with dashes, and the time of day
                            // is dropped.
                            sb.append(ToolDate.dateToStr(cell.asDate(), "dd-MM-yyyy")).append(separator);
                            break;
                        default:
                            // Other types append nothing, not even the separator.
                            break;
                    }
                }
            }
            sb.append(END_LINE);
        }
        // Characters outside ISO-8859-1 become '?' when encoded here.
        outputStream.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        outputStream.flush();
        // The stream is closed even when the caller supplied it.
        outputStream.close();

    }

    /**
     * Escapa um valor de texto para o formato CSV padrão.
     * Envolve o valor com aspas duplas e aplica a duplicação de aspas internas (""),
     * se o conteúdo contiver o separador (;), aspas duplas, nova linha ou retorno de carro.
     *
     * @param value O texto a ser escapado.
     * @return O texto no formato CSV seguro.
     */
    private String escape(String value) {
        // A null value becomes an empty field.
        if (value == null) {
            return "";
        }

        // Verifica se o campo precisa ser escapado
        boolean needsQuote = value.contains(separator) || 
                             value.contains("\"") || 
                             value.contains("\n") || 
                             value.contains("\r");

        // For example, x;y becomes "x;y", and say "hi" becomes "say ""hi""", while plain text
        // passes through unchanged.
        if (!needsQuote) {
            return value;
        }

        // Duplica aspas duplas internas e envolve tudo em aspas
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    public int getStartLine() {
        return startLine;
    }

    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }
}
