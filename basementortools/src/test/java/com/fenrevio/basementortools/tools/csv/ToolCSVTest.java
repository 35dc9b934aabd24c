/*
 * Checks that a list of maps becomes CSV text and a temp file. The output is a header of keys,
 * then one line per map, with ";" between fields and "\n" after each line.
 */
package com.fenrevio.basementortools.tools.csv;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolCSVTest {

    @Test
    void listOfMapsToCsvTextAndFile() throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("a", 1);
        row.put("b", null);
        List<Map> data = List.of(row);
        // The null value of b becomes an empty field, and LinkedHashMap keeps the column order a,
        // b.
        assertEquals("a;b\n1;\n", ToolCSV.toCSVStr(data));
        File f = ToolCSV.toCSV(data);
        assertTrue(f.getName().startsWith("data_file_") && f.getName().endsWith("_.csv"), f.getName());
        // Canonical paths are compared because tmpdir may be a link or may end in a separator.
        assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(), f.getParentFile().getCanonicalFile());
        assertEquals("a;b\n1;\n", Files.readString(f.toPath()));
        f.delete();
    }
}
