/*
 * Reads delimited text from a stream, a file or a string, turning every line into a TextLineReader
 * that splits it into registers at construction with regSeparator. The reader also holds the
 * decimal separator and date masks, which each register looks up through its line when it is
 * converted, so those setters still take effect after the lines are read. next() moves a cursor
 * over the stored lines and rewinds the register cursor of the line it returns.
 */
package com.fenrevio.basementortools.tools.textfile.reader;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementortools.tools.textfile.reader.model.TextLineReader;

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
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("CallToThreadDumpStack")
public final class ToolTextFileReader {

    //Separador de Registros
    private char regSeparator = '|';
    //Separador de Parte Decimal dos Números
    private Character decSeparator = ',';
    //Mascara padrão da data
    private String dateMask = "dd/MM/yyyy";
    //Mascara padrão da data e hora
    private String dateTimeMask = "dd/MM/yyyy HH:mm:ss";
    //Linhas do arquivo
    private List<TextLineReader> lines = new LinkedList<>();
    //Indica Linha atual
    private int indexLine = -1;

    /**
     * regSeparator has no setter, so it is fixed before any read splits lines.
     */
    public ToolTextFileReader(char regSeparator) {
        this.lines = new LinkedList<TextLineReader>();
        this.regSeparator = regSeparator;
    }

    public ToolTextFileReader(InputStream input, char regSeparator) throws ExceptionIO {
        this(regSeparator);
        read(input);
    }

    public ToolTextFileReader(File input, char regSeparator) throws ExceptionIO {
        this(regSeparator);
        read(input);
    }

    public ToolTextFileReader(String contentFile, char regSeparator) throws ExceptionIO {
        this(regSeparator);
        read(contentFile);
    }

    public ToolTextFileReader read(InputStream input) throws ExceptionIO {
        // Closing the BufferedReader here also closes the caller's stream; bytes are decoded with
        // the platform default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
            String line = reader.readLine();
            while (line != null) {
                newLine(line);
                line = reader.readLine();
            }
        } catch (IOException ex) {
            Logger.getLogger(ToolTextFileReader.class.getName()).log(Level.SEVERE, null, ex);
            // Lines read before the failure stay in the list.
            throw new ExceptionIO(ex);
        }
        return this;
    }

    public ToolTextFileReader read(File input) throws ExceptionIO {
        try {
            // The FileInputStream is closed by the try-with-resources in read(InputStream).
            return read(new FileInputStream(input));
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ToolTextFileReader.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionIO(ex, new Object[]{ex.getMessage()});
        }
    }

    public ToolTextFileReader read(String contentFile) throws ExceptionIO {
        // getBytes encodes with the platform default charset, the same one read(InputStream)
        // decodes with. Each read appends to the existing lines rather than replacing them.
        return read(new ByteArrayInputStream(contentFile.getBytes()));
    }

    //Getters e Setters
    public char getRegSeparator() {
        return regSeparator;
    }

    /**
     * A null value makes register conversions use Double.parseDouble and Float.parseFloat instead
     * of DecimalFormat.
     */
    public Character getDecSeparator() {
        return decSeparator;
    }

    public ToolTextFileReader setDecSeparator(Character decSeparator) {
        this.decSeparator = decSeparator;
        return this;
    }

    public String getDateMask() {
        return dateMask;
    }

    public ToolTextFileReader setDateMask(String dateMask) {
        this.dateMask = dateMask;
        return this;
    }

    public String getDateTimeMask() {
        return dateTimeMask;
    }

    public ToolTextFileReader setDateTimeMask(String dateTimeMask) {
        this.dateTimeMask = dateTimeMask;
        return this;
    }

    /**
     * Returns the live list, so changes the caller makes to it are seen by next().
     */
    public List<TextLineReader> getLines() {
        return lines;
    }

    //Operacoes
    private TextLineReader newLine(String line) {
        TextLineReader lineReader = new TextLineReader(this, line);
        lines.add(lineReader);
        return lineReader;
    }

    public TextLineReader next() {
        indexLine++;
        if (indexLine >= lines.size()) {
            return null;
        }
        TextLineReader line = lines.get(indexLine);
        // Rewinds the line's register cursor so the caller walks its registers from the first one.
        line.reset();
        return line;
    }
}
