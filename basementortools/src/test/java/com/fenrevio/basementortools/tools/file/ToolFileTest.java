/*
 * Tests ToolFile's helpers for reading and writing file contents, copying with progress,
 * converting uploads, detecting text encodings, managing folders and temp files, and deriving file
 * names. Each test works in its own JUnit temp folder, with two exceptions. Temp files go to
 * ToolFile.getTMPDir. The relative-name checks write into the working folder and delete their
 * files in a finally block.
 */
package com.fenrevio.basementortools.tools.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockMultipartFile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolFileTest {

    @Test
    void contentsTextBytesLinesAndEncoding(@TempDir Path dir) throws Exception {
        // The missing parent folder t is created, and the text is stored as UTF-8 bytes.
        File f = ToolFile.writeStringInFile(dir + "/t/a.txt", "olá");
        assertArrayEquals("olá".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(f.toPath()));
        // Each of the two UTF-8 bytes of á comes back as its own character, so this reader decodes
        // one byte per character.
        assertEquals("olÃ¡", ToolFile.getConteudoArquivo(f));
        ToolFile.writeBytesOnFile(f, new byte[]{1, 2});
        assertArrayEquals(new byte[]{1, 2}, ToolFile.getBytesFromFile(f));
        assertEquals(List.of("a", "b"), ToolFile.getFilesLines(new ByteArrayInputStream("a\nb".getBytes())));

        List<Object> events = new ArrayList<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With a declared length of 3, progress can reach 100.0; only the first event and the last
        // two are fixed, so the reports in between may vary.
        ToolFile.copyFile(new ByteArrayInputStream("abc".getBytes()), out, 3, new ToolFile.CopyProgress() {
            public void copyStarted() {
                events.add("started");
            }

            public void copyProgress(Double progress) {
                events.add(progress);
            }

            public void copyFinished() {
                events.add("finished");
            }
        });
        assertEquals("abc", out.toString());
        assertEquals("started", events.get(0));
        assertEquals(100.0, events.get(events.size() - 2));
        assertEquals("finished", events.get(events.size() - 1));

        File up = ToolFile.toFile(new MockMultipartFile("f", "up.txt", "text/plain", "xyz".getBytes()));
        assertEquals("xyz", Files.readString(up.toPath()));

        // The encoding named in an XML declaration is honoured, and a UTF-8 byte-order mark
        // selects UTF-8.
        assertEquals(StandardCharsets.ISO_8859_1, ToolFile.getEncoding("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>".getBytes()));
        assertEquals(StandardCharsets.UTF_8, ToolFile.getEncoding(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a'}));
    }

    @Test
    void fileSystemOperations(@TempDir Path dir) throws Exception {
        File d = dir.toFile();
        Files.writeString(dir.resolve("a.txt"), "a");
        Files.writeString(dir.resolve("b.pdf"), "b");
        Files.createDirectories(dir.resolve("sub"));
        Files.writeString(dir.resolve("sub/c.txt"), "c");
        // Both txt files count, so the search descends into sub.
        assertEquals(2, ToolFile.getFiles("txt", d).size());

        File copy = new File(dir.toFile().getParentFile(), d.getName() + "-copy");
        ToolFile.copyFolder(d, copy);
        assertTrue(new File(copy, "sub/c.txt").exists());
        ToolFile.moveRenameFile(new File(copy, "a.txt"), new File(copy, "z.txt"));
        assertTrue(new File(copy, "z.txt").exists() && !new File(copy, "a.txt").exists());
        // A folder that still has content is not deleted, so this returns false.
        assertFalse(ToolFile.delete(copy));
        ToolFile.removeFiles(copy);
        assertFalse(copy.exists());

        // With false the folder itself stays; the names listed after it are spared, and everything
        // else goes, subfolders included.
        ToolFile.removeFiles(d, false, "b.pdf");
        assertTrue(new File(d, "b.pdf").exists());
        assertFalse(new File(d, "a.txt").exists() || new File(d, "sub").exists());

        File temp = ToolFile.createTempFile("rel", "pdf");
        assertEquals(new File(ToolFile.getTMPDir()).getCanonicalFile(), temp.getParentFile().getCanonicalFile());
        // The name runs prefix, underscore, digits, underscore, then the extension.
        assertTrue(temp.getName().matches("rel_\\d+_\\.pdf"), temp.getName());

        File tempDir = ToolFile.createTempDir("tooldir-" + System.nanoTime());
        Files.writeString(tempDir.toPath().resolve("x.txt"), "x");
        // With false the existing folder is reused with its content; with true it is handed back
        // empty.
        assertTrue(new File(ToolFile.createTempDir(tempDir.getName(), false), "x.txt").exists());
        assertEquals(0, ToolFile.createTempDir(tempDir.getName(), true).listFiles().length);
        // delete works here only because the true call above emptied the folder.
        tempDir.delete();

        File big = dir.resolve("big.bin").toFile();
        ToolFile.writeBytesOnFile(big, new byte[3 * 1024 * 1024]);
        // 3 * 1024 * 1024 bytes gives exactly 3.0, so a megabyte here is 1024 * 1024 bytes.
        assertEquals(3.0, ToolFile.getSizeMb(big));

        // bare relative names resolve against the working folder
        String rel = "toolfile-" + System.nanoTime();
        try {
            Files.writeString(Path.of(rel + ".txt"), "r");
            // With true the new name keeps the .txt extension, and the result is the absolute file
            // in the working folder.
            assertEquals(new File(rel + "-y.txt").getAbsoluteFile(), ToolFile.renameFileName(new File(rel + ".txt"), rel + "-y", true));
            ToolFile.copyFile(new File(rel + "-y.txt"), new File(rel + "-c.txt"));
            assertEquals("r", Files.readString(Path.of(rel + "-c.txt")));
        } finally {
            for (String s : new String[]{".txt", "-y.txt", "-c.txt"}) {
                Files.deleteIfExists(Path.of(rel + s));
            }
        }
    }

    @Test
    void fileNames() throws Exception {
        // Only the last extension is stripped.
        assertEquals("a.tar", ToolFile.getFileNameWithoutExt("a.tar.gz"));
        // A name ending in a dot and an extension starting with one are joined with a single dot.
        assertEquals("doc.pdf", ToolFile.getFileName("doc.", ".pdf"));
        // A leading dot alone is not an extension, so .env has none.
        assertEquals("", ToolFile.getExtFileWithDot(".env"));
        assertEquals("pdf", ToolFile.getExtFileWithoutDot("a.pdf"));
        // Spaces and brackets become underscores, and a run such as " (" collapses to one, giving
        // my_file_1_.pdf.
        assertEquals("my_file_1_.pdf", ToolFile.getValidFileName("my file (1).pdf"));
        // Extension matching ignores case.
        assertTrue(ToolFile.isFile("pdf", new File("x.PDF")));
        assertTrue(ToolFile.isImage(new File("x.png")));
        assertFalse(ToolFile.isImage(new File("x.txt")));
    }
}
