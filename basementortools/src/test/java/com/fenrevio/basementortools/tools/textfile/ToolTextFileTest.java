/*
 * Covers three text-file tools. ToolTextFileWritter builds pipe-delimited lines from typed
 * registers, with padding, truncation and decimal formatting. ToolTextFileReader splits delimited
 * lines and converts fields back to typed values. ToolTextGenericFileReader cuts fixed-width lines
 * by column ranges declared in a TextLineConfig and keeps only lines whose key field matches. One
 * test writes a file and reads it back, so the writer's number and date formats must stay
 * parseable by the reader.
 */
package com.fenrevio.basementortools.tools.textfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fenrevio.basementortools.tools.textfile.genericreader.ToolTextGenericFileReader;
import com.fenrevio.basementortools.tools.textfile.genericreader.model.TextLineConfig;
import com.fenrevio.basementortools.tools.textfile.genericreader.model.TextLineRegGenericReader;
import com.fenrevio.basementortools.tools.textfile.reader.ToolTextFileReader;
import com.fenrevio.basementortools.tools.textfile.reader.model.TextLineReader;
import com.fenrevio.basementortools.tools.textfile.writter.ToolTextFileWritter;
import com.fenrevio.basementortools.tools.textfile.writter.model.TextLineWritter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolTextFileTest {

    @Test
    void writeRecords(@TempDir Path dir) throws Exception {
        ToolTextFileWritter w = new ToolTextFileWritter();
        TextLineWritter line = w.newLine();
        line.newReg("ab").setSize(4);
        line.newReg(5L).setSize(3);
        line.newReg(1.5);
        line.newReg(2.5).setDecimalSeparator(false);
        line.newReg(2.5).setSize(6).setDecimalSeparator(false); // separator stripped, then padded
        line.newReg("abcdef").setMaxSize(3);
        line.newReg((String) null, "def");
        // Worked through: "ab" with size 4 is padded right with spaces to "ab  ", 5 with size 3
        // becomes "005", 1.5 becomes "1,50", and 2.5 without separator gives "250", or "000250" at
        // size 6. "abcdef" is cut to "abc" at maxSize 3, and a null first value falls back to
        // "def". Each register ends with '|' and the line ends with CRLF.
        assertEquals("ab  |005|1,50|250|000250|abc|def|\r\n", w.writeOnString());

        // The subdirectory x does not exist yet, so the write has to create it for the file to be
        // written.
        File out = dir.resolve("x/o.txt").toFile();
        w.writeOnOutputStream(out);
        assertEquals(w.writeOnString(), Files.readString(out.toPath()));

        // writer-wide setDecimalSeparator(false) and the line's own break line
        ToolTextFileWritter w2 = new ToolTextFileWritter();
        w2.setDecimalSeparator(false);
        TextLineWritter l2 = w2.newLine();
        l2.setBreakLine("\n");
        l2.newReg(1.5);
        l2.newReg(0.75);
        // The writer-wide flag drops the comma: 1.5 becomes 150 and 0.75 becomes 075, keeping two
        // decimal digits and the leading zero.
        assertEquals("150|075|\n", w2.writeOnString());
    }

    @Test
    void writeThenReadDelimited(@TempDir Path dir) throws Exception {
        // The date is local midnight, so writing it with the dd/MM/yyyy mask and parsing it back
        // gives an equal Date.
        Date date = Date.from(LocalDate.of(2024, 3, 5).atStartOfDay(ZoneId.systemDefault()).toInstant());
        ToolTextFileWritter w = new ToolTextFileWritter();
        TextLineWritter line = w.newLine();
        line.newReg("0000");
        line.newReg(1234.5); // written "1.234,50"
        line.newReg(date).setMask("dd/MM/yyyy");
        line.newReg(42L);
        File f = dir.resolve("sped.txt").toFile();
        w.writeOnOutputStream(f);

        ToolTextFileReader r = new ToolTextFileReader(f, '|');
        TextLineReader l = r.next();
        assertEquals("0000", l.getReg(0).asString());
        assertEquals(1234.5, l.getReg(1).asDouble(), 1e-9);
        assertEquals(date, l.getReg(2).asDate());
        assertEquals(42, l.getReg(3).asInt());
        // The line's next() has its own cursor, not moved by getReg, so it still yields the first
        // field.
        assertEquals("0000", l.next().asString());
        // The file holds one line, so the second read returns null.
        assertNull(r.next());

        // '.' groups when ',' is the decimal mark, whatever the default locale
        TextLineReader g = new ToolTextFileReader("|1.234,56|", '|').next();
        assertEquals(1234.56, g.getReg(0).asDouble(), 1e-9);
        assertEquals(1234.56f, g.getReg(0).asFloat());
        assertEquals(1234.56, g.getReg(0).asDouble("#,##0.00"), 1e-9);
    }

    @Test
    void readFixedWidth() throws Exception {
        TextLineConfig cfg = new TextLineConfig();
        // Ranges are start-inclusive and end-exclusive over each line; tipo is a key that must
        // equal 01 for a line to be kept.
        cfg.newLine().newRegKey("tipo", "01", 0, 2).newReg("nome", 2, 7).newReg("valor", 7, 12).newReg("falta", 12, 20);
        ToolTextGenericFileReader r = new ToolTextGenericFileReader("01Ana  00150\n02xxxxxxxxxx", cfg);
        // The second line's key is 02, so it is dropped and one line remains.
        assertEquals(1, r.getLines().size());
        TextLineRegGenericReader valor = r.getLines().get(0).getReg("valor").get();
        assertEquals("Ana  ", r.getLines().get(0).getReg("nome").get().asString());
        assertEquals(150, valor.asInt());
        // asDouble(2) treats the last two digits as decimals: 00150 becomes 1.50.
        assertEquals(1.50, valor.asDouble(2), 1e-9);
        // The falta range starts at the end of the 12-character line, so it reads as an empty
        // string rather than failing.
        assertEquals("", r.getLines().get(0).getReg("falta").get().asString());

        TextLineConfig cfg2 = new TextLineConfig();
        cfg2.newLine().newRegKey("tipo", "01", 0, 2).newReg("valor", 2, 10);
        // From "011.234,56", the tipo field takes "01" and valor takes columns 2 to 10,
        // "1.234,56".
        TextLineRegGenericReader grouped = new ToolTextGenericFileReader("011.234,56", cfg2).getLines().get(0).getReg("valor").get();
        assertEquals(1234.56, grouped.asDouble(), 1e-9);
        assertEquals(1234.56, grouped.asDouble("#,##0.00"), 1e-9);
    }
}
