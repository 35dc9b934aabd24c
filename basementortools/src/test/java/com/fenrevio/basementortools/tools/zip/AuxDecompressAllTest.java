/*
 * Tests AuxDecompressAll end to end on archives that the helpers at the bottom build in memory: a
 * ZIP holding another ZIP, a GZIP with and without a stored name, and a plain and a
 * header-encrypted 7z. Each test writes its inputs into the JUnit temporary folder, extracts them
 * and compares the names or contents of what comes out. The recursive and flat modes of getFiles
 * are both checked, as are type detection from a File and from a stream. The last test checks that
 * a ZIP entry whose path climbs out of the target folder is rejected.
 */
package com.fenrevio.basementortools.tools.zip;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IOutCreateArchive7z;
import net.sf.sevenzipjbinding.IOutCreateCallback;
import net.sf.sevenzipjbinding.IOutItem7z;
import net.sf.sevenzipjbinding.ISequentialInStream;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.OutItemFactory;
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream;
import net.sf.sevenzipjbinding.util.ByteArrayStream;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class AuxDecompressAllTest {

    /**
     * JUnit makes a fresh folder for each test and removes it afterwards. Files extracted under
     * java.io.tmpdir lie outside it, so the first test deletes them itself.
     */
    @TempDir
    File dir;

    @Test
    void nestedZip() throws Exception {
        File outer = new File(dir, "outer.zip");
        Files.write(outer.toPath(), zip("a.txt", text("alpha text"),
                "sub/inner.zip", zip("b.txt", text("beta text"))));

        // With true, the inner ZIP is unpacked as well, so only the two text files come back and
        // inner.zip is not among them.
        List<File> all = AuxDecompressAll.getFiles(outer, true);
        assertEquals(List.of("a.txt", "b.txt"), all.stream().map(File::getName).sorted().toList());
        // this overload and the nested archives extract under java.io.tmpdir: clean up
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        // For each result, climb to its ancestor directly under java.io.tmpdir and delete that
        // whole folder. This relies on every returned file lying somewhere below tmpdir.
        for (File f : all) {
            while (!tmp.equals(f.getParentFile())) {
                f = f.getParentFile();
            }
            FileUtils.deleteDirectory(f);
        }

        File dest = new File(dir, "flat");
        // With false, nested archives stay packed: the list holds inner.zip itself, at its path
        // inside the archive, sub/inner.zip under dest.
        List<File> flat = AuxDecompressAll.getFiles(outer, dest, false);
        assertEquals(List.of("a.txt", "inner.zip"), flat.stream().map(File::getName).sorted().toList());
        File inner = new File(dest, "sub/inner.zip");
        assertTrue(flat.contains(inner));

        assertEquals(EnumConstCompressFileType.ZIP, AuxDecompressAll.getCompressedFileType(outer));
        // inner.zip counts as compressed and the plain a.txt does not.
        assertTrue(AuxDecompressAll.isCompressedFile(inner));
        assertFalse(AuxDecompressAll.isCompressedFile(new File(dest, "a.txt")));
    }

    @Test
    void gzipAnd7z() throws Exception {
        byte[] gz = gzip("c.txt", text("gamma text"));
        // A stream carries no file name, so the GZIP type here can come only from the bytes.
        assertEquals(EnumConstCompressFileType.GZIP, AuxDecompressAll.getCompressedFileType(new ByteArrayInputStream(gz)));
        File gzDest = new File(dir, "gz");
        // The name stored in the header, c.txt, becomes the output file's name under gzDest.
        AuxDecompressAll.extract(new ByteArrayInputStream(gz), gzDest);
        assertEquals("gamma text", Files.readString(new File(gzDest, "c.txt").toPath()));
        // a GZIP that stores no name: the archive's name less its last extension, from a stream a fixed name
        ByteArrayOutputStream noName = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(noName)) {
            out.write(text("epsilon text"));
        }
        File eGz = new File(dir, "e.txt.gz");
        Files.write(eGz.toPath(), noName.toByteArray());
        // e.txt.gz loses its last extension, .gz, giving e.txt. gzDest is reused and already holds
        // c.txt.
        AuxDecompressAll.extract(eGz, gzDest);
        assertEquals("epsilon text", Files.readString(new File(gzDest, "e.txt").toPath()));
        AuxDecompressAll.extract(new ByteArrayInputStream(noName.toByteArray()), gzDest);
        assertEquals("epsilon text", Files.readString(new File(gzDest, "arquivo").toPath()));

        File sevenZ = new File(dir, "d.7z");
        // The entry path has a folder part, so extraction has to create dir under szDest.
        create7z(sevenZ, "dir/d.txt", text("delta text"), null);
        assertEquals(EnumConstCompressFileType.SEVEN_Z, AuxDecompressAll.getCompressedFileType(sevenZ));
        File szDest = new File(dir, "7z");
        // null means no password; this archive encrypts neither data nor names.
        AuxDecompressAll.extract(sevenZ, szDest, null);
        assertEquals("delta text", Files.readString(new File(szDest, "dir/d.txt").toPath()));
        // encrypted names (header encryption) open with the password
        File secret = new File(dir, "s.7z");
        create7z(secret, "s.txt", text("secret text"), "pw");
        // szDest is reused, so s.txt ends up beside dir/d.txt.
        AuxDecompressAll.extract(secret, szDest, "pw");
        assertEquals("secret text", Files.readString(new File(szDest, "s.txt").toPath()));
    }

    @Test
    void entryEscapingTheFolderIsRejected() throws Exception {
        File evil = new File(dir, "evil.zip");
        Files.write(evil.toPath(), zip("../x", text("escaped")));
        File dest = new File(dir, "dest");
        // extract wraps the IOException raised for the entry in ExceptionIO. The cause's message
        // must name the entry ../x, and dir/x, where ../x would land from dir/dest, must not exist
        // afterwards.
        ExceptionIO ex = assertThrows(ExceptionIO.class, () -> AuxDecompressAll.extract(evil, dest));
        assertInstanceOf(IOException.class, ex.getCause());
        assertTrue(ex.getCause().getMessage().contains("../x"), ex.getCause().getMessage());
        assertFalse(new File(dir, "x").exists());
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A GZIP with the file name in its header (FNAME), as the gzip command writes it. */
    private static byte[] gzip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(content);
        }
        byte[] plain = bytes.toByteArray();
        // Byte 3 of a GZIP header is FLG. Setting it to 0x08 turns on FNAME, telling readers that
        // a zero-terminated name follows the 10-byte fixed header. GZIPOutputStream writes FLG as
        // zero, so no other flag ends up set.
        plain[3] = 0x08;
        ByteArrayOutputStream named = new ByteArrayOutputStream();
        // The name is spliced in: the 10 header bytes, then the name and its zero byte, then the
        // deflated data and trailer unchanged. The trailer's CRC32 and size cover only the
        // content, so they stay valid.
        named.write(plain, 0, 10);
        named.write(text(name + "\0"));
        named.write(plain, 10, plain.length - 10);
        return named.toByteArray();
    }

    /** A ZIP of (name, content) pairs. */
    private static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Arguments alternate between a String name at even indexes and byte[] content at odd
            // ones. An odd-length list fails on its last name.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A 7z with one file, written by 7-Zip-JBinding; with a password, data and names are encrypted. */
    private static void create7z(File file, String path, byte[] content, String password) throws Exception {
        // A local abstract class joins the two interfaces, so one anonymous class can supply both
        // the item callbacks and the password.
        abstract class Callback implements IOutCreateCallback<IOutItem7z>, ICryptoGetTextPassword {
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw");
             IOutCreateArchive7z archive = SevenZip.openOutArchive7z()) {
            // Header encryption also hides the entry names, so s.7z cannot even be listed without
            // the password; the plain archive leaves it off.
            archive.setHeaderEncryption(password != null);
            // 1 is the item count. The callbacks below ignore index because only item 0 exists.
            archive.createArchive(new RandomAccessFileOutStream(raf), 1, new Callback() {
                @Override
                public String cryptoGetTextPassword() {
                    return password;
                }

                @Override
                public IOutItem7z getItemInformation(int index, OutItemFactory<IOutItem7z> factory) {
                    IOutItem7z item = factory.createOutItem();
                    item.setDataSize((long) content.length);
                    item.setPropertyPath(path);
                    return item;
                }

                @Override
                public ISequentialInStream getStream(int index) {
                    return new ByteArrayStream(content, false);
                }

                @Override
                public void setOperationResult(boolean ok) {
                }

                @Override
                public void setTotal(long total) {
                }

                @Override
                public void setCompleted(long complete) {
                }
            });
        }
    }
}
