/*
 * Static entry points that turn delimited text, CSV files, streams and spreadsheet files into
 * ExcelSheet objects, write an ExcelSheet back to a file, and convert sheets to and from JSON.
 * File-based reads pick an ExcelType from the file name, open a FileInputStream and pass it to the
 * matching stream overload. The stream overload chooses the reader: CSV goes to ExcelCSVRead,
 * while XLS and XLSX both go to ExcelXLSXRead with the type passed along. IOExceptions are logged
 * at SEVERE and rethrown wrapped in ExceptionIO. The class keeps no state, so every call builds
 * new reader, writer or converter objects.
 */
package com.fenrevio.basementortools.tools.excel;

import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidData;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.json.ExceptionJson;
import com.fenrevio.basementorexceptions.exceptions.impl.parse.ExceptionParseObject;
import com.fenrevio.basementortools.tools.excel.impl.converter.ExcelJsonConverter;
import com.fenrevio.basementortools.tools.excel.impl.read.ExcelCSVRead;
import com.fenrevio.basementortools.tools.excel.impl.read.ExcelMapRead;
import com.fenrevio.basementortools.tools.excel.impl.read.ExcelTextRead;
import com.fenrevio.basementortools.tools.excel.impl.read.ExcelXLSXRead;
import com.fenrevio.basementortools.tools.excel.impl.write.ExcelCSVWrite;
import com.fenrevio.basementortools.tools.excel.impl.write.ExcelXLSXWrite;
import com.fenrevio.basementortools.tools.excel.model.ExcelSheet;
import com.fenrevio.basementortools.tools.excel.model.ExcelType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ToolExcel {

    public static ExcelSheet read(String data) throws ExceptionIO {
        return read(data, ';', 0);
    }

    public static ExcelSheet read(String data, char delimiter) throws ExceptionIO {
        return read(data, delimiter, 0);
    }

    /**
     * FileNotFoundException is a subclass of IOException, so both branches do the same thing: log
     * at SEVERE, then rethrow as ExceptionIO.
     */
    public static ExcelSheet read(String data, char delimiter, int startLine) throws ExceptionIO {
        try {
            return new ExcelTextRead(data).setDelimiter(delimiter).setStartLine(startLine).read();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ToolExcel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex);
        } catch (IOException ex) {
            Logger.getLogger(ToolExcel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex);
        }
    }

    public static ExcelSheet readCsv(File data) throws ExceptionIO {
        return readCsv(data, ExcelCSVRead.DELIMITER_DEFAULT, ExcelCSVRead.START_LINE_DEFAULT);
    }

    public static ExcelSheet readCsv(File data, char delimiter) throws ExceptionIO {
        return readCsv(data, delimiter, ExcelCSVRead.START_LINE_DEFAULT);
    }

    public static ExcelSheet readCsv(File data, char delimiter, int startLine) throws ExceptionIO {
        try {
            return new ExcelCSVRead(data).setDelimiter(delimiter).setStartLine(startLine).read();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ToolExcel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex);
        } catch (IOException ex) {
            Logger.getLogger(ToolExcel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex);
        }
    }

    /**
     * The stream goes to ExcelCSVRead unchanged, and this method never closes it.
     */
    public static ExcelSheet readCsv(InputStream data, char delimiter, int startLine) throws ExceptionIO {
        try {
            return new ExcelCSVRead(data).setDelimiter(delimiter).setStartLine(startLine).read();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ToolExcel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex);
        } catch (IOException ex) {
            Logger.getLogger(ToolExcel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Takes the text after the last dot, or the whole name when there is no dot, and runs a
     * case-insensitive contains test on it. CSV is tried first, then XLSX, and any other name,
     * including one with no extension, is read as XLS. For example, for archive.tar.csv only .csv
     * is tested, so the .tar part plays no role.
     */
    public static ExcelSheet read(File file) throws ExceptionIO {
        int lastIndexOf = file.getName().lastIndexOf(".");
        String extension = file.getName().toLowerCase();
        if (lastIndexOf >= 0) {
            extension = file.getName().substring(lastIndexOf).toLowerCase();
        }
        if (extension.contains(ExcelType.CSV.getFileExt())) {
            return read(file, ExcelType.CSV);
        } else if (extension.contains(ExcelType.XLSX.getFileExt())) {
            return read(file, ExcelType.XLSX);
        } else {
            return read(file, ExcelType.XLS);
        }
    }

    /**
     * Unlike read(File), this tests endsWith on the whole lowercased name. Names matching neither
     * CSV nor XLSX still fall to XLS, and startLine and endLine pass through unchanged.
     */
    public static ExcelSheet read(File file, int startLine, int endLine) throws ExceptionIO {
        if (file.getName().toLowerCase().endsWith(ExcelType.CSV.getFileExt())) {
            return read(file, ExcelType.CSV, startLine, endLine);
        } else if (file.getName().toLowerCase().endsWith(ExcelType.XLSX.getFileExt())) {
            return read(file, ExcelType.XLSX, startLine, endLine);
        } else {
            return read(file, ExcelType.XLS, startLine, endLine);
        }
    }

    /**
     * Opens a FileInputStream and delegates to the stream overload. A missing file raises
     * FileNotFoundException, which the IOException handler wraps. A null type throws
     * NullPointerException at the switch.
     */
    public static ExcelSheet read(File file, ExcelType type) throws ExceptionIO {
        try {
            switch (type) {
                case CSV:
                    return read(new FileInputStream(file), ExcelType.CSV);
                case XLS:
                    return read(new FileInputStream(file), ExcelType.XLS);
                case XLSX:
                    return read(new FileInputStream(file), ExcelType.XLSX);
                default:
                    return null;
            }
        } catch (IOException ex) {
            Logger.getLogger(ToolExcel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Uses the same dispatch as read(File, ExcelType) and carries the row range to the stream
     * overload.
     */
    public static ExcelSheet read(File file, ExcelType type, int startLine, int endLine) throws ExceptionIO {
        try {
            switch (type) {
                case CSV:
                    return read(new FileInputStream(file), ExcelType.CSV, startLine, endLine);
                case XLS:
                    return read(new FileInputStream(file), ExcelType.XLS, startLine, endLine);
                case XLSX:
                    return read(new FileInputStream(file), ExcelType.XLSX, startLine, endLine);
                default:
                    return null;
            }
        } catch (IOException ex) {
            Logger.getLogger(ToolExcel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex);
        }
    }

    /**
     * XLS and XLSX share ExcelXLSXRead, which receives the type so it knows which of the two
     * formats it has.
     */
    public static ExcelSheet read(InputStream file, ExcelType type) throws ExceptionIO {
        try {
            switch (type) {
                case CSV:
                    return new ExcelCSVRead(file).read();
                case XLS:
                    return new ExcelXLSXRead(file, type).read();
                case XLSX:
                    return new ExcelXLSXRead(file, type).read();
                default:
                    return null;
            }
        } catch (IOException ex) {
            Logger.getLogger(ToolExcel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex);
        }
    }

    /**
     * startLine and endLine go into the reader constructors exactly as given; nothing here checks
     * their order or sign.
     */
    public static ExcelSheet read(InputStream file, ExcelType type, int startLine, int endLine) throws ExceptionIO {
        try {
            switch (type) {
                case CSV:
                    return new ExcelCSVRead(file, startLine, endLine).read();
                case XLS:
                    return new ExcelXLSXRead(file, type, startLine, endLine).read();
                case XLSX:
                    return new ExcelXLSXRead(file, type, startLine, endLine).read();
                default:
                    return null;
            }
        } catch (IOException ex) {
            Logger.getLogger(ToolExcel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Each branch opens a FileOutputStream, which creates or truncates the target file before the
     * writer runs. CSV uses ExcelCSVWrite, while XLS and XLSX share ExcelXLSXWrite with the type
     * passed on. An ExcelType with no case here writes nothing and leaves the file untouched.
     */
    public static void write(File file, ExcelType type, ExcelSheet sheet) throws ExceptionIO, ExceptionParseObject {
        try {
            switch (type) {
                case CSV:
                    FileOutputStream fout = new FileOutputStream(file);
                    new ExcelCSVWrite(fout).write(sheet);
                    fout.close();
                    fout.flush();
                    break;
                case XLS:
                    fout = new FileOutputStream(file);
                    new ExcelXLSXWrite(fout, type).write(sheet);
                    fout.close();
                    fout.flush();
                    break;
                case XLSX:
                    fout = new FileOutputStream(file);
                    new ExcelXLSXWrite(fout, type).write(sheet);
                    fout.close();
                    fout.flush();
                    break;
            }
        } catch (IOException ex) {
            Logger.getLogger(ToolExcel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Each call builds a new ExcelJsonConverter, so no ObjectMapper is shared across calls.
     */
    public static String convertToJson(ExcelSheet dados) throws ExceptionJson, ExceptionParseObject, ExceptionIO {
        return new ExcelJsonConverter().convertToJson(dados);
    }

    /**
     * Serializes one data row as a single JSON object whose field names come from the header row.
     */
    public static String convertToJson(ExcelSheet.Row header, ExcelSheet.Row row) throws ExceptionJson, ExceptionParseObject, ExceptionIO {
        return new ExcelJsonConverter().convertToJson(header, row);
    }

    /**
     * The reverse of convertToJson(ExcelSheet): the keys of the first JSON object become row 0.
     */
    public static ExcelSheet convertToExcel(String json) throws ExceptionIO {
        return new ExcelJsonConverter().convertToExcel(json);
    }

    /**
     * Strips dots from the text after the last dot and compares it case-insensitively with each
     * ExcelType extension. The name must contain a dot, because lastIndexOf would return -1 and
     * substring(-1) throws StringIndexOutOfBoundsException. When no type matches, it raises
     * ExceptionInvalidData carrying the file name.
     */
    public static ExcelType getExcelType(File f) throws ExceptionInvalidData {
        String extension = f.getName().substring(f.getName().lastIndexOf("."));
        extension = extension.replaceAll("\\.", "");
        for (ExcelType value : ExcelType.values()) {
            if (value.getFileExt().equalsIgnoreCase(extension)) {
                return value;
            }
        }
        throw new ExceptionInvalidData("E.GEN.000043", new Object[]{f.getName()});
    }

    /**
     * Builds the sheet from a list of maps through ExcelMapRead; it does no I/O and declares no
     * checked exception.
     */
    public static ExcelSheet read(List<Map> dados) {
        return new ExcelMapRead(dados).read();
    }
}
