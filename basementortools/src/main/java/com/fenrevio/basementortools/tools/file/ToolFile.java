/*
 * Static file utilities. They handle file names and extensions, read and write whole files as
 * bytes or text, and copy, move and delete files and folder trees. They also build paths under
 * java.io.tmpdir, copy streams with progress callbacks, compute MD5 hashes, and wrap content as
 * hex of zipped hex. The createTempFile variants only build a path, and the createAndWrite methods
 * pair them with writeBytesOnFile or writeStringInFile. IOExceptions are mostly rethrown as
 * ExceptionIO.
 */
package com.fenrevio.basementortools.tools.file;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString;
import com.fenrevio.basementorexceptions.exceptions.impl.invalidstate.ExceptionInvalidState;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.zip.ExceptionZip;
import com.fenrevio.basementortools.tools.hexadecimal.ToolHexString;
import com.fenrevio.basementortools.tools.methods.ToolMethods;
import com.fenrevio.basementortools.tools.string.ToolString;
import com.fenrevio.basementortools.tools.zip.ToolZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.web.multipart.MultipartFile;

public class ToolFile {

    /**
     * The dotted constants suit the suffix checks in isFile and isImage, while the undotted ones
     * suit getFileName, which adds the dot itself.
     */
    public static String ZIP_FILE_EXT_DOT = ".zip";
    public static String XML_FILE_EXT_DOT = ".xml";
    public static String TXT_FILE_EXT_DOT = ".txt";
    public static String PDF_FILE_EXT_DOT = ".pdf";
    public static String HTML_FILE_EXT_DOT = ".html";
    public static String JPEG_FILE_EXT_DOT = ".jpeg";
    public static String PNG_FILE_EXT_DOT = ".png";
    public static String JPG_FILE_EXT_DOT = ".jpg";

    public static String ZIP_FILE_EXT = "zip";
    public static String XML_FILE_EXT = "xml";
    public static String TXT_FILE_EXT = "txt";
    public static String PDF_FILE_EXT = "pdf";
    public static String HTML_FILE_EXT = "html";

    /**
     * Cuts at the last dot anywhere in the string, so a dotted folder in a path counts: "a.b/c"
     * gives "a", and ".bashrc" gives "".
     */
    public static String getFileNameWithoutExt(String fileName) {
        String name = fileName;
        if (fileName.lastIndexOf(".") >= 0) {
            name = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return name;
    }

    public static File writeStringInFile(String file, StringBuffer st) throws ExceptionIO {
        return writeStringInFile(new File(file), st.toString());
    }

    public static File writeStringInFile(String file, String st) throws ExceptionIO {
        return writeStringInFile(new File(file), st);
    }

    /**
     * Missing parent folders are created first. FileOutputStream truncates, so earlier content is
     * replaced, and the text is always written as UTF-8.
     */
    public static File writeStringInFile(File f, String st) throws ExceptionIO {
        PrintWriter pt = null;
        try {
            if (f.getParentFile() != null) {
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            pt = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8));
            pt.write(st);
            pt.flush();
            pt.close();
            return f;
        } catch (IOException ex) {
            throw new ExceptionIO(ex, ex.getMessage());
        } finally {
            if (pt != null) {
                pt.close();
            }
        }
    }

    public static String getUserDir() {
        return System.getProperty("user.dir");
    }

    public static File getUserDirFile() {
        return new File(getUserDir());
    }

    public static String getTMPDir() {
        return System.getProperty("java.io.tmpdir");
    }

    public static File getFileTMPDir() {
        return new File(System.getProperty("java.io.tmpdir"));
    }

    public static File createTempFile(String nomeArquivo, String extensao) {
        String dir = System.getProperty("java.io.tmpdir");
        // A dot goes before a non-empty extension that lacks one, unless the name ends with one, so
        // "pdf" becomes ".pdf". The name then becomes name_<millis>_ext, and the file is not
        // created here.
        if ((!nomeArquivo.endsWith(".")) && (!extensao.isEmpty()) && (!extensao.startsWith("."))) {
            extensao = "." + extensao;
        }
        // For example, ("report", "pdf") gives <tmpdir>/report_<millis>_.pdf. For ("report.",
        // "pdf"), no dot is added, so it gives report._<millis>_pdf.
        return new File(dir + File.separator + nomeArquivo + "_" + new Date().getTime() + "_" + extensao);
    }

    /**
     * No timestamp is added, so the same name always maps to the same path, and a later write
     * overwrites it.
     */
    public static File createTempFile(String nomeArquivo) {
        String dir = System.getProperty("java.io.tmpdir");
        return new File(dir + File.separator + nomeArquivo);
    }

    /**
     * Reads the whole file into memory. On failure, the ExceptionIO carries the absolute path, and
     * errors while closing are ignored.
     */
    public static byte[] getBytesFromFile(File file) throws ExceptionIO {
        FileInputStream finp = null;
        try {
            finp = new FileInputStream(file);
            return IOUtils.toByteArray(finp);
        } catch (IOException ex) {
            throw new ExceptionIO(ex, file.getAbsolutePath());
        } finally {
            try {
                if (finp != null) {
                    finp.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static byte[] getBytesFromFile(InputStream in) throws ExceptionIO {
        try {
            return IOUtils.toByteArray(in);
        } catch (IOException ex) {
            throw new ExceptionIO(ex, ex.getMessage());
        }
    }

    /**
     * A null array writes an empty file, which still truncates any existing content.
     */
    public static void writeBytesOnFile(File file, byte[] data) throws ExceptionIO {
        if (data == null) {
            data = new byte[0];
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(data);
            fout.flush();
            fout.close();
        } catch (IOException ex) {
            throw new ExceptionIO(ex, ex.getMessage());
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * The suffix test is a plain endsWith, so ("notaxml", "xml") comes back unchanged. After
     * ToolString.refina, a trailing dot on the name and a leading dot on ext are dropped before
     * joining, so ("nota.", ".xml") gives "nota.xml".
     */
    public static String getFileName(String nomeArquivo, String ext) {
        if ((nomeArquivo == null) || (ext == null)) {
            return null;
        }
        if (nomeArquivo.endsWith(ext)) {
            return nomeArquivo;
        }
        nomeArquivo = ToolString.refina(nomeArquivo);
        if (nomeArquivo.endsWith(ext)) {
            return nomeArquivo;
        }
        if (nomeArquivo.endsWith(".")) {
            nomeArquivo = nomeArquivo.substring(0, nomeArquivo.length() - 1);
        }
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        return nomeArquivo + "." + ext;
    }

    /**
     * Only the name is kept, so the result is a relative File with no parent folder.
     */
    public static File getFileName(File arquivo, String ext) {
        String nomeArquivo = arquivo.getName();
        return new File(getFileName(nomeArquivo, ext));
    }

    /**
     * The old extension is kept only when its dot is not at index 0, so file "a.txt" with "b" and
     * true becomes "b.txt" in the same folder. When renameTo fails, the original File is returned,
     * and callers can compare the result to detect that.
     */
    public static File renameFileName(File file, String nomeArquivo, boolean keepExtension) {
        String newName = nomeArquivo;
        if (keepExtension) {
            int index = file.getName().lastIndexOf(".");
            if (index > 0) {
                newName = nomeArquivo + file.getName().substring(index);
            }
        }
        File out = new File(file.getAbsoluteFile().getParentFile().getAbsolutePath() + File.separator + newName);
        boolean res = file.renameTo(out);
        if (res) {
            return out;
        }
        return file;
    }

    public static String getConteudoArquivo(String path) throws ExceptionIO {
        return getConteudoArquivo(new File(path));
    }

    public static String getConteudoArquivo(InputStream inp, String charset) throws ExceptionIO {
        try {
            return IOUtils.toString(inp, charset);
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new ExceptionIO(ex, ex.getMessage());
        }
    }

    /**
     * ISO-8859-1 maps every byte to one char, so decoding never fails. Multi-byte text such as
     * UTF-8 shows up as one char per byte.
     */
    public static String getConteudoArquivo(InputStream inp) throws ExceptionIO {
        return getConteudoArquivo(inp, StandardCharsets.ISO_8859_1.name());
    }

    /**
     * Goes through the ISO-8859-1 stream overload, and the file stream is closed by
     * try-with-resources.
     */
    public static String getConteudoArquivo(File f) throws ExceptionIO {
        try (FileInputStream in = new FileInputStream(f)) {
            return getConteudoArquivo(in);
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new ExceptionIO(ex, ex.getMessage());
        }
    }

    /**
     * The input is closed only after a successful copy, and the output is always closed by
     * try-with-resources.
     */
    public static void writeInFile(InputStream in, File file) throws ExceptionIO {
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                IOUtils.copy(in, out);
                in.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new ExceptionIO(ex, ex.getMessage());
        }
    }

    /**
     * Copies and then deletes, so it works where a plain rename may not, such as across drives. An
     * existing outFile is overwritten.
     */
    public static void moveRenameFile(File in, File outFile) throws ExceptionIO {
        try {
            FileInputStream tempIn = new FileInputStream(in);
            try (FileOutputStream out = new FileOutputStream(outFile)) {
                IOUtils.copy(tempIn, out);
                out.close();
                tempIn.close();
                in.delete();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new ExceptionIO(ex, ex.getMessage());
        }
    }

    public static void copyFile(File f, File newDest) throws ExceptionIO {
        try {
            // An existing target is overwritten.
            newDest.getAbsoluteFile().getParentFile().mkdirs();
            Files.copy(f.toPath(), newDest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            throw new ExceptionIO(ex, ex.getMessage());
        }
    }

    /**
     * Recurses depth-first. A subfolder whose name equals the destination's name is merged into
     * the destination instead of nested, so copying a source that holds "out" into a destination
     * named "out" puts that folder's content straight into "out".
     */
    public static void copyFolder(File source, File destination) throws ExceptionIO {
        if (!destination.exists()) {
            destination.mkdirs();
        }
        if (source.isDirectory()) {
            for (File f : source.listFiles()) {
                if (f.isDirectory()) {
                    String folderName = f.getName(); //Pega o nome da pasta que está sendo lida.
                    File temp = destination;//Mantem o caminho em que a pasta será salva.
                    if (!f.getName().equals(destination.getName())) {
                        temp = new File(destination.getAbsolutePath() + File.separator + folderName);//Caso o nome seja diferente do destino, cria uma subpasta.
                    }
                    copyFolder(f, temp);//Chama o método novamente para entrar na pasta.
                } else {
                    File temp = new File(destination.getAbsolutePath() + File.separator + f.getName());//Salva o arquivo no caminho definido.
                    copyFile(f, temp);
                }
            }
        } else {
            copyFile(source, destination);
        }
    }

    public static void copyFile(InputStream in, OutputStream out) throws ExceptionIO {
        copyFile(in, out, null);
    }

    /**
     * The total comes from input.available(), which for a stream not fully buffered can be 0,
     * giving no progress calls, or less than the real length, giving values above 100.
     */
    public static void copyFile(InputStream input, OutputStream output, CopyProgress copyProgress) throws ExceptionIO {
        try {
            copyFile(input, output, input.available(), copyProgress);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * With availableLength 10000 and a 4096-byte buffer, progress reports 40.96, then 81.92, then
     * 100.0. Both streams are closed here, so the caller must not reuse them. copyFinished is
     * called only when no IOException occurs.
     */
    public static void copyFile(InputStream input, OutputStream output, int availableLength, CopyProgress copyProgress) throws ExceptionIO {
        try {
            byte[] buffer = new byte[1024 * 4];
            int n;
            long totalBytes = availableLength;
            if (copyProgress != null) {
                copyProgress.copyStarted();
            }
            long totalBytesRead = 0;
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                totalBytesRead += n;
                if (totalBytes > 0) {
                    double progress = (totalBytesRead * 100.0) / totalBytes;
                    if (copyProgress != null) {
                        copyProgress.copyProgress(progress);
                    }
                }
            }
            input.close();
            output.flush();
            output.close();
            if (copyProgress != null) {
                copyProgress.copyFinished();
            }
        } catch (IOException ex) {
            throw new ExceptionIO(ex, ex.getMessage());
        }
    }

    /**
     * Streams the file through DigestUtils.md5Hex, which gives 32 lowercase hex characters.
     */
    public static String md5(File f) throws ExceptionIO {
        try (FileInputStream in = new FileInputStream(f)) {
            return DigestUtils.md5Hex(in);
        } catch (IOException ex) {
            throw new ExceptionIO(ex, f.getAbsolutePath());
        }
    }

    /**
     * Deletes children before their folder. A skip match is by name at any depth and keeps the
     * whole subtree, so its parent folders stay non-empty and their delete fails quietly.
     */
    public static void removeFiles(File fileOrFolder, boolean ignoreCase, String... filesNotToDelete) {
        if (!fileOrFolder.exists()) {
            return;
        }
        if (ToolMethods.containsInArray(filesNotToDelete, fileOrFolder.getName(), ignoreCase)) {
            return;
        }
        File[] children = fileOrFolder.listFiles();
        if (children != null) {
            for (File f : children) {
                removeFiles(f, ignoreCase, filesNotToDelete);
            }
        }
        fileOrFolder.delete();
    }

    public static void removeFiles(File fileOrFolder) {
        removeFiles(fileOrFolder, false);
    }

    /**
     * InputStreamReader has no charset here, so the platform default is used. The stream is closed
     * when reading ends.
     */
    public static List<String> getFilesLines(InputStream inputStream) throws ExceptionIO {
        List<String> lines = new LinkedList<String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException ex) {
            throw new ExceptionIO(ex, ex.getMessage());
        }
        return lines;
    }

    /**
     * index > 0 treats a leading dot as no extension, so ".gitignore" gives "" and "a.tar.gz"
     * gives ".gz". This differs from getFileNameWithoutExt, which also cuts at index 0.
     */
    public static String getExtFileWithDot(String fileName) {
        int index = fileName.lastIndexOf(".");
        if (index > 0) {
            return fileName.substring(index);
        }
        return "";
    }

    public static String getExtFileWithoutDot(String fileName) {
        int index = fileName.lastIndexOf(".");
        if (index > 0) {
            return fileName.substring(index + 1);
        }
        return "";
    }

    public static String getExtFileWithDot(File file) {
        return getExtFileWithDot(file.getName());
    }

    public static String getExtFileWithoutDot(File file) {
        return getExtFileWithoutDot(file.getName());
    }

    /**
     * Each run of other characters becomes one underscore, so "my file (1).pdf" gives
     * "my_file_1_.pdf".
     */
    public static String getValidFileName(String filename) {
        return filename.replaceAll("[^a-zA-Z0-9\\._]+", "_");
    }

    /**
     * A case-insensitive suffix test, so an undotted "xml" also matches "fooxml".
     */
    public static boolean isFile(String fileExtension, File arquivo) {
        if (arquivo == null) {
            return false;
        }
        if (fileExtension == null) {
            return false;
        }
        return arquivo.getName().toLowerCase().endsWith(fileExtension.toLowerCase());
    }

    /**
     * Walks subfolders recursively. dir must be an existing directory, because listFiles returns
     * null otherwise and the loop then throws NullPointerException.
     */
    public static Collection<? extends File> getFiles(String fileExtension, File dir) {
        List<File> files = new LinkedList<File>();
        if (dir == null) {
            return files;
        }
        if (fileExtension == null) {
            return files;
        }
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                files.addAll(getFiles(fileExtension, f));
            } else {
                if (isFile(fileExtension, f)) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    /**
     * The same name always gives the same folder, and an existing folder is returned with its
     * content.
     */
    public static File createTempDir(String dirName) {
        File tempDir = ToolFile.getFileTMPDir();
        tempDir = new File(tempDir.getAbsolutePath() + File.separator + dirName);
        tempDir.mkdirs();
        return tempDir;
    }

    public static File createTempDir(String dirName, boolean deleteChildrenFilesIfExists) throws ExceptionInvalidState {
        File tempDir = ToolFile.createTempDir(dirName);
        // Only direct children are deleted, and only when asked. Any non-empty subfolder fails to
        // delete and throws.
        for (File child : deleteChildrenFilesIfExists ? tempDir.listFiles() : new File[0]) {
            boolean del = child.delete();
            if (!del) {
                throw new ExceptionInvalidState("", child.getAbsolutePath());
            }
        }
        return tempDir;
    }

    /**
     * The name gets the timestamp from createTempFile(name, ext), so repeated calls usually give
     * distinct files.
     */
    public static File createAndWrite(String fileName, String ext, byte[] data) throws ExceptionIO {
        File temp = ToolFile.createTempFile(fileName, ext);
        ToolFile.writeBytesOnFile(temp, data);
        return temp;
    }

    /**
     * Uses the exact name in the temp folder, so a file already at that path is overwritten.
     */
    public static File createAndWrite(String fileName, byte[] data) throws ExceptionIO {
        File temp = ToolFile.createTempFile(fileName);
        ToolFile.writeBytesOnFile(temp, data);
        return temp;
    }

    public static File createAndWrite(String fileName, String ext, String data) throws ExceptionIO {
        File temp = ToolFile.createTempFile(fileName, ext);
        writeStringInFile(temp, data);
        return temp;
    }

    public static File createAndWrite(String fileName, String data) throws ExceptionIO {
        File temp = ToolFile.createTempFile(fileName);
        writeStringInFile(temp, data);
        return temp;
    }

    /**
     * Any client path is cut after the last slash or backslash, and the millis are prefixed with
     * no separator. So "C:\docs\a.pdf" becomes <millis>a.pdf, and a null original name becomes
     * <millis>null through string concatenation.
     */
    public static File toFile(MultipartFile multipartFile) throws ExceptionIO, FileNotFoundException, IOException {

        String originalName = multipartFile.getOriginalFilename();
        if (originalName != null) {
            originalName = originalName.substring(Math.max(originalName.lastIndexOf('/'), originalName.lastIndexOf('\\')) + 1);
        }
        File file = ToolFile.createTempFile(new Date().getTime() + originalName);
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(multipartFile.getBytes());
        }

        return file;
    }

    /**
     * A missing path is not an error, while a non-empty folder makes Files.deleteIfExists throw,
     * which is wrapped.
     */
    public static void deleteWithException(File dir) throws ExceptionIO {
        if (dir == null) {
            return;
        }
        try {
            Files.deleteIfExists(dir.toPath());
        } catch (IOException ex) {
            throw new ExceptionIO(ex, dir);
        }
    }

    /**
     * Null counts as success. Any IOException, such as a non-empty folder, is turned into false
     * instead of thrown.
     */
    public static boolean delete(File dir) {
        if (dir == null) {
            return true;
        }
        boolean success = true;
        try {
            Files.deleteIfExists(dir.toPath());
        } catch (IOException ignored) {
            success = false;
        }
        return success;
    }

    /**
     * For example, 1572864 bytes gives 1.5. File.length gives 0 for a missing file, so the result
     * is 0.0.
     */
    public static double getSizeMb(File file) {

        long bytes = file.length();
        return bytes / (1024.0 * 1024.0);
    }

    public static boolean isImage(File f) {
        if (f == null) {
            return false;
        }
        return isFile(ToolFile.PNG_FILE_EXT_DOT, f) || isFile(ToolFile.JPG_FILE_EXT_DOT, f) || isFile(ToolFile.JPEG_FILE_EXT_DOT, f);
    }

    /**
     * After ToolString.clearInvalidUTF8Char, the characters \ / : * ? " < > | are removed rather
     * than replaced.
     */
    public static String removeIlegalChars(String fileName) {
        String retorno = ToolString.clearInvalidUTF8Char(fileName);
        return retorno.replaceAll("[\\\\/:*?\"<>|]", "");
    }

    /**
     * Reverses encodeHexAndCompress(byte[]): it decodes the outer hex, decompresses to the inner
     * hex text, and decodes that to the raw bytes. It returns null when ToolMethods.isStrWithData
     * rejects the input.
     */
    public static byte[] decodeHexAndDecompress(String fileContentHex) throws ExceptionDecodeHexString, ExceptionZip {
        if (!ToolMethods.isStrWithData(fileContentHex)) {
            return null;
        }
        byte[] data = ToolHexString.decodeToByte(fileContentHex);
        String content = ToolZipUtils.decompress(data);
        return ToolHexString.decodeToByte(content);
    }

    /**
     * The bytes are hex-encoded before compression, and the compressed bytes are hex-encoded
     * again, so the result is plain text that decodeHexAndDecompress turns back into bytes.
     */
    public static String encodeHexAndCompress(byte[] fileContent) throws ExceptionDecodeHexString, ExceptionZip {
        if (fileContent == null) {
            return null;
        }
        String str = ToolHexString.encodeToHex(fileContent);
        byte[] data = ToolZipUtils.compress(str);
        return ToolHexString.encodeToHex(data);
    }

    /**
     * When ToolMethods.isStrWithData rejects the input, it is returned unchanged rather than as
     * null.
     */
    public static String encodeHexAndCompress(String fileContent) throws ExceptionDecodeHexString, ExceptionZip {
        if (!ToolMethods.isStrWithData(fileContent)) {
            return fileContent;
        }
        fileContent = ToolHexString.encodeToHex(fileContent);
        byte[] data = ToolZipUtils.compress(fileContent);
        return ToolHexString.encodeToHex(data);
    }

    public static String encodeHexAndCompress(File file) throws ExceptionIO, ExceptionDecodeHexString, ExceptionZip {
        byte[] data = ToolFile.getBytesFromFile(file);
        return ToolFile.encodeHexAndCompress(data);
    }

    /**
     * copyProgress gets the percentage of the expected length read so far. It arrives between one
     * copyStarted call and one copyFinished call.
     */
    public interface CopyProgress {

        void copyStarted();

        void copyProgress(Double progress);

        void copyFinished();
    }

    /**
     * File.createTempFile needs a prefix of at least three characters and adds its own random part
     * to fileName. The empty suffix means no extension, and the file is deleted when the JVM
     * exits. The input stream is left open.
     */
    public static File asFile(InputStream in, String fileName) throws ExceptionIO {
        try {
            File temp = File.createTempFile(fileName, "");
            temp.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(temp)) {
                in.transferTo(out);
            }
            return temp;
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * The checks run in order: BOM first, then an encoding="..." found anywhere in the first 200
     * bytes read as ASCII, and UTF-8 last. An unknown or unsupported charset name falls back to
     * UTF-8. An empty array reaches the ASCII step with length 0 and also gets UTF-8.
     */
    public static Charset getEncoding(byte[] bytes) {

        // BOM UTF-8 (EF BB BF)
        if (bytes.length >= 3
                && bytes[0] == (byte) 0xEF
                && bytes[1] == (byte) 0xBB
                && bytes[2] == (byte) 0xBF) {
            return StandardCharsets.UTF_8;
        }

        // BOM UTF-16
        if (bytes.length >= 2) {
            if (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF) {
                return StandardCharsets.UTF_16BE;
            }
            if (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE) {
                return StandardCharsets.UTF_16LE;
            }
        }

        // Parse do encoding do prolog XML
        String cabecalho = new String(
                bytes,
                0,
                Math.min(bytes.length, 200),
                StandardCharsets.US_ASCII
        );

        Matcher m = Pattern
                .compile("encoding\\s*=\\s*[\"']([^\"']+)[\"']")
                .matcher(cabecalho);

        if (m.find()) {
            try {
                return Charset.forName(m.group(1));
            } catch (Exception ignored) {
            }
        }

        // Padrão: UTF-8
        return StandardCharsets.UTF_8;
    }
}
