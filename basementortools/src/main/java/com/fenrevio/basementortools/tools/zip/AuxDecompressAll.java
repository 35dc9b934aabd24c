/*
 * Unpacks archives through 7-Zip-JBinding and collects the regular files they contain, and it can
 * also unpack archives found inside them. getFiles first calls extract, which opens the archive
 * from a file or from a fully buffered stream and hands it to extrair. extrair wipes and recreates
 * the destination, then writes each item through extrairItem, which rejects entries that would
 * land outside the destination. getFiles then walks the result recursively. When asked, any file
 * whose first bytes match a known signature is unpacked into a new temp folder and walked in turn.
 */
package com.fenrevio.basementortools.tools.zip;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementortools.tools.file.ToolFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.sf.sevenzipjbinding.ArchiveFormat;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchive;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;
import net.sf.sevenzipjbinding.util.ByteArrayStream;

public class AuxDecompressAll {

    /**
     * The temp folder name is the archive name, an underscore and the current epoch milliseconds,
     * so "a.zip" gives something like "a.zip_<millis>". The returned list holds files only, never
     * folders.
     */
    public static List<File> getFiles(File archiveFile, boolean extactInternalCompressedFiles) throws ExceptionBase {
        File destDir = ToolFile.createTempDir(archiveFile.getName() + "_" + new Date().getTime());
        List<File> result = new LinkedList<>();
        extract(archiveFile, destDir, null);
        getFiles(result, destDir, extactInternalCompressedFiles);
        return result;
    }

    /**
     * extract deletes destDir before writing, so anything the caller already had in that folder is
     * lost.
     */
    public static List<File> getFiles(File archiveFile, File destDir, boolean extactInternalCompressedFiles) throws ExceptionBase {
        List<File> result = new LinkedList<>();
        extract(archiveFile, destDir, null);
        getFiles(result, destDir, extactInternalCompressedFiles);
        return result;
    }

    private static void getFiles(List<File> result, File destDir, boolean extactInternalCompressedFiles) throws ExceptionBase {
        for (File listFile : destDir.listFiles()) {
            if (listFile.isDirectory()) {
                getFiles(result, listFile, extactInternalCompressedFiles);
                continue;
            }
            // A nested archive is replaced in the result by its contents and is not listed itself.
            // Its folder name is the file name with the milliseconds appended and no underscore.
            if (extactInternalCompressedFiles && isCompressedFile(listFile)) {
                File nestedDir = ToolFile.createTempDir(listFile.getName() + new Date().getTime());
                extract(listFile, nestedDir);
                getFiles(result, nestedDir, extactInternalCompressedFiles);
                continue;
            }
            result.add(listFile);
        }
    }

    public static boolean isCompressedFile(File file) throws ExceptionBase {
        // Any recognized signature counts as compressed, and only UNKNOWN returns false.
        return !getCompressedFileType(file).equals(EnumConstCompressFileType.UNKNOWN);
    }

    public static EnumConstCompressFileType getCompressedFileType(File file) throws ExceptionIO {
        // Only the header is read here, and try-with-resources closes the stream right away.
        try (FileInputStream fis = new FileInputStream(file)) {
            return getCompressedFileType(fis);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * A single read call fills at most eight bytes and leaves the stream advanced past them. A
     * stream passed in here cannot be handed to extract afterwards without rewinding it.
     */
    public static EnumConstCompressFileType getCompressedFileType(InputStream fis) throws ExceptionIO {
        try {
            // The buffer starts zero-filled, so the read-length guards below stop unread trailing
            // zeros from matching signature bytes that are 0x00, for example a six-byte file
            // ending in 52 61 72 21 1A 07.
            byte[] header = new byte[8];
            int read = fis.read(header);

            // An empty stream returns -1 from read, so it also lands here.
            if (read < 2) return EnumConstCompressFileType.UNKNOWN; // arquivo muito pequeno

            // ZIP: 50 4B ('P' 'K')
            if (header[0] == 0x50 && header[1] == 0x4B) {
                return EnumConstCompressFileType.ZIP;
            }

            // GZIP ou TAR.GZ: 1F 8B
            if (header[0] == 0x1F && header[1] == (byte) 0x8B) {
                return EnumConstCompressFileType.GZIP;
            }

            // TAR.GZ (também é GZIP)
            if (header[0] == 0x1F && header[1] == (byte) 0x8B) {
                return EnumConstCompressFileType.TAR_GZ;
            }

            // RAR: 52 61 72 21 1A 07 (Rar! ...)
            if (read >= 7 &&
                    header[0] == 0x52 && header[1] == 0x61 && header[2] == 0x72 && header[3] == 0x21 &&
                    header[4] == 0x1A && header[5] == 0x07 && header[6] == 0x00) {
                return EnumConstCompressFileType.RAR;
            }

            // RAR v5: 52 61 72 21 1A 07 01 00
            if (read >= 8 &&
                    header[0] == 0x52 && header[1] == 0x61 && header[2] == 0x72 && header[3] == 0x21 &&
                    header[4] == 0x1A && header[5] == 0x07 && header[6] == 0x01 && header[7] == 0x00) {
                return EnumConstCompressFileType.RAR;
            }

            // 7z: 37 7A BC AF 27 1C
            if (read >= 6 &&
                    header[0] == 0x37 && header[1] == 0x7A && header[2] == (byte) 0xBC && header[3] == (byte) 0xAF &&
                    header[4] == 0x27 && header[5] == 0x1C) {
                return EnumConstCompressFileType.SEVEN_Z;
            }
            return EnumConstCompressFileType.UNKNOWN;
        } catch (FileNotFoundException ex) {
            throw new ExceptionIO(ex);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    // ==========================================================
    // API pública
    // ==========================================================

    /**
     * Extrai tudo de {@code archiveFile} para {@code destDir}, preservando as subpastas internas.
     *
     * @param archiveFile arquivo (zip, rar, 7z, tar.gz...)
     * @param destDir     pasta de destino (apagada e recriada antes da extração)
     * @param password    senha, ou {@code null} se não houver
     */
    public static void extract(File archiveFile, File destDir, String password) throws ExceptionBase {
        // Passing null as the format lets 7-Zip-JBinding detect it from the content. The three
        // resources close in reverse order: archive, then stream, then file.
        try (RandomAccessFile raf = new RandomAccessFile(archiveFile, "r");
             RandomAccessFileInStream in = new RandomAccessFileInStream(raf);
             IInArchive archive = SevenZip.openInArchive(null, in, password)) {

            // The regex strips only the last extension, so "data.tar.gz" becomes "data.tar". That
            // name is used for items that store no path of their own.
            extrair(archive, destDir, password, archiveFile.getName().replaceFirst("\\.[^.]*$", ""));

        } catch (SevenZipException e) {
            throw new ExceptionIO("Falha ao abrir o archive: " + e.getMessage(), e);
        } catch (FileNotFoundException ex) {
            throw new ExceptionIO(ex);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Extrai o conteúdo a partir de um {@link InputStream} para {@code destDir}.
     *
     * @param input    stream com o arquivo compactado
     * @param destDir  pasta de destino (apagada e recriada antes da extração)
     * @param password senha, ou {@code null} se não houver
     */
    public static void extract(InputStream input, File destDir, String password) throws ExceptionBase {
        try {
            // The whole archive is held in memory as one array. The caller's stream is read to the
            // end and is not closed here.
            byte[] data = input.readAllBytes();
            try (ByteArrayStream bas = new ByteArrayStream(data, false);
                 IInArchive archive = SevenZip.openInArchive(null, bas, password)) {
                // Items with no stored path get the fixed name "arquivo" because a stream has no
                // file name.
                extrair(archive, destDir, password, "arquivo");
            }
        } catch (SevenZipException e) {
            throw new ExceptionIO("Falha ao abrir o archive: " + e.getMessage(), e);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static void extract(File archiveFile, File destDir) throws ExceptionBase {
        extract(archiveFile, destDir, null);
    }

    public static void extract(InputStream input, File destDir) throws ExceptionBase {
        extract(input, destDir, null);
    }

    // ==========================================================
    // Lógica interna
    // ==========================================================

    private static void extrair(IInArchive archive, File destDir, String password, String nomeSemPath)
            throws SevenZipException, IOException {

        // The destination is removed first so no leftovers from an earlier run mix with the new
        // files. Callers must not point it at a folder they still need.
        ToolFile.delete(destDir);
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("Não consegui criar pasta de destino: " + destDir);
        }

        ArchiveFormat formato = archive.getArchiveFormat();
        int total = archive.getNumberOfItems();
        System.out.println("Formato detectado: " + formato + " (" + total + " entradas)");

        ISimpleInArchive simple = archive.getSimpleInterface();

        // Items are written in archive order, and the first failing item throws, leaving the items
        // before it on disk.
        for (ISimpleInArchiveItem item : simple.getArchiveItems()) {
            extrairItem(item, destDir, password, nomeSemPath);
        }
    }

    private static void extrairItem(ISimpleInArchiveItem item, File destDir, String password, String nomeSemPath)
            throws SevenZipException, IOException {

        // Caminho interno do item (ex.: "subpasta/arquivo.txt"); um GZIP que não guarda nome fica
        // com nomeSemPath
        String path = item.getPath().isEmpty() ? nomeSemPath : item.getPath().replace('\\', '/');
        // Backslashes become slashes so Windows-style entry names create subfolders on any OS.
        // With destDir /tmp/d and path "../x", out normalizes to /tmp/x and fails the check below.
        // Path.startsWith compares whole name elements, so /tmp/dd does not pass either.
        File out = new File(destDir, path);

        // Defesa contra path traversal (zip-slip): o arquivo de saída não pode sair de destDir
        if (!out.toPath().normalize().startsWith(destDir.toPath().normalize())) {
            throw new IOException("Entrada perigosa, abortando: " + path);
        }

        // Entrada de diretório: apenas cria a pasta
        if (item.isFolder()) {
            if (!out.exists() && !out.mkdirs()) {
                throw new IOException("Não consegui criar pasta: " + out);
            }
            return;
        }

        // Garante que a pasta-pai existe (subpastas internas)
        File parent = out.getParentFile();
        // mkdirs is needed because folder entries may come after their files or be missing
        // entirely.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Não consegui criar pasta-pai: " + parent);
        }

        Long tamanho = item.getSize();
        System.out.println("  -> " + path + (tamanho != null ? " (" + tamanho + " bytes)" : ""));

        try (FileOutputStream fos = new FileOutputStream(out)) {
            // The native side pushes data in blocks, and returning bytes.length reports each block
            // as fully consumed. IOException is wrapped because the callback may only throw
            // SevenZipException.
            ISequentialOutStream sink = bytes -> {
                try {
                    fos.write(bytes); // recebe blocos e grava
                    return bytes.length;
                } catch (IOException e) {
                    throw new SevenZipException(e);
                }
            };

            ExtractOperationResult resultado;
            // An empty password is treated the same as no password.
            if (password != null && !password.isEmpty()) {
                resultado = item.extractSlow(sink, password); // senha por item
            } else {
                resultado = item.extractSlow(sink);
            }

            // Any result other than OK, such as a data or password error, aborts the whole
            // extraction with the result name in the message.
            if (resultado != ExtractOperationResult.OK) {
                throw new IOException("Falhou ao extrair '" + path + "': " + resultado);
            }
        }
    }

}
