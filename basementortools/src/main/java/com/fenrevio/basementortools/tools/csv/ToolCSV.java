/*
 * Turns a list of maps into semicolon-separated CSV, either in a new temporary file or in a
 * string. Both public methods wrap a CsvWriter around their target and pass it to writeData.
 * writeData writes one header row from the first map's keys, then one row per map, and finally
 * flushes and closes the writer. I/O failures are logged and rethrown as ExceptionIO.
 */
package com.fenrevio.basementortools.tools.csv;

import com.csvreader.CsvWriter;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorlogger.TLogger;
import com.fenrevio.basementortools.tools.file.ToolFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ToolCSV {

    public static File toCSV(List<Map> data) throws ExceptionIO {
        try {
            File f = ToolFile.createTempFile("data_file", ".csv");
            // The file is written in the platform default charset, so the same data can encode
            // differently on another host.
            try (FileOutputStream out = new FileOutputStream(f)) {
                CsvWriter writer = new CsvWriter(out, ';', Charset.defaultCharset());
                writeData(data, writer);
            }
            return f;
        } catch (IOException ex) {
            TLogger.get(ToolCSV.class).error(ex);
            throw new ExceptionIO(ex);
        }
    }

    public static String toCSVStr(List<Map> data) throws ExceptionIO {
        try {
            StringWriter sw = new StringWriter();
            CsvWriter writer = new CsvWriter(sw, ';');
            writeData(data, writer);
            return sw.toString();
        } catch (IOException ex) {
            TLogger.get(ToolCSV.class).error(ex);
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Columns follow each map's own iteration order, and later maps' keys are never checked
     * against the header, so all maps should share keys and ordering. Null keys and values become
     * empty cells, so [{a=1, b=null}] gives the record a;b and then 1; as the second record. An
     * empty list writes no records.
     */
    private static void writeData(List<Map> data, CsvWriter writer) throws IOException {
        String[] header = null;
        for (Map map : data) {
            if (header == null) {
                header = new String[map.keySet().size()];
                int i = 0;
                for (Object obj : map.keySet()) {
                    header[i] = (obj == null ? "" : String.valueOf(obj));
                    i++;
                }
                writer.writeRecord(header);
            }
            Collection values = map.values();
            int i = 0;
            String[] record = new String[values.size()];
            for (Object obj : values) {
                record[i] = (obj == null ? "" : String.valueOf(obj));
                i++;
            }
            writer.writeRecord(record);
        }
        writer.flush();
        writer.close();
    }

}
