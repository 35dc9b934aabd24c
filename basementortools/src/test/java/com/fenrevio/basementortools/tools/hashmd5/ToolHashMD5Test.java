/*
 * Checks the digest helpers against the well-known MD5 and SHA-1 values of "abc" as lowercase hex,
 * and that ToolFile.md5 of a file holding "abc" gives the same MD5.
 */
package com.fenrevio.basementortools.tools.hashmd5;

import com.fenrevio.basementortools.tools.file.ToolFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ToolHashMD5Test {

    @Test
    void md5AndSha1(@TempDir Path dir) throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ToolHashMD5.gerarHashXMLEvento("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", ToolHashMD5.gerarHashSHA1("abc"));
        // Files.writeString uses UTF-8, so the file holds exactly the three bytes hashed above.
        File f = Files.writeString(dir.resolve("abc.txt"), "abc").toFile();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ToolFile.md5(f));
    }
}
