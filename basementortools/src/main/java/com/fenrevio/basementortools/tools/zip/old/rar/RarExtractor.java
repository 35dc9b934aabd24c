/*
 * Extracts RAR archives through the native UnRAR library loaded with JNA. getInstanceDll copies
 * the bundled 64-bit DLL into the user directory when it is absent and loads it from there.
 * extrair opens the archive in extraction mode and sets the password if one is given. It then
 * reads headers one by one, extracting each entry into the target folder, until the end-of-archive
 * code arrives, and the handle is closed in finally. Numeric library codes are turned into
 * Portuguese text by descreverErro for the exception messages.
 */
package com.fenrevio.basementortools.tools.zip.old.rar;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementortools.tools.file.ToolFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class RarExtractor {

    /**
     * Library failures are raised as unchecked RuntimeException, not as the declared exceptions.
     * Entries extracted before a failing one remain on disk.
     */
    public static void extrair(String arquivoRar, String pastaDestino, String senha) throws IOException, ExceptionIO {
        UnrarLibrary unrar = getInstanceDll();

        UnrarLibrary.RAROpenArchiveDataEx openData = new UnrarLibrary.RAROpenArchiveDataEx();
        openData.ArcNameW = new WString(arquivoRar);
        // modo de abertura: extração
        openData.OpenMode = 1;

        // The native call writes OpenResult back into openData, so it is checked alongside the
        // returned handle.
        Pointer handle = unrar.RAROpenArchiveEx(openData);
        if (handle == null || openData.OpenResult != 0) {
            throw new RuntimeException("Falha ao abrir o arquivo RAR. Código: "
                    + openData.OpenResult + " (" + descreverErro(openData.OpenResult) + ")");
        }

        // Once the open succeeds, finally closes the handle on every exit, including the normal
        // return at end of archive.
        try {
            if (senha != null && !senha.isEmpty()) {
                unrar.RARSetPassword(handle, senha);
            }

            // One header struct is reused, and each RARReadHeaderEx overwrites it with the next
            // entry.
            UnrarLibrary.RARHeaderDataEx header = new UnrarLibrary.RARHeaderDataEx();
            while (true) {
                int rc = unrar.RARReadHeaderEx(handle, header);
                // 10: fim do archive
                if (rc == 10) {
                    return;
                }
                if (rc != 0) {
                    throw new RuntimeException("Erro ao ler cabeçalho: " + rc + " (" + descreverErro(rc) + ")");
                }

                String nomeInterno = lerWideString(header.FileNameW);
                System.out.println("  -> extraindo: " + nomeInterno);

                // operação 2: extrair
                int rp = unrar.RARProcessFileW(handle, 2, new WString(pastaDestino), null);
                if (rp != 0) {
                    throw new RuntimeException("Falha ao extrair '" + nomeInterno + "': " + rp + " (" + descreverErro(rp) + ")");
                }
            }
        } finally {
            unrar.RARCloseArchive(handle);
        }
    }

    /**
     * Copies up to the first NUL, or the whole buffer when there is none. For example,
     * {'a','b','\0','x'} gives "ab".
     */
    private static String lerWideString(char[] buf) {
        int n = 0;
        while (n < buf.length && buf[n] != '\0') {
            n++;
        }
        return new String(buf, 0, n);
    }

    /**
     * Matches the lower-cased os.name by substring, checking "win" first. "Windows 10" gives the
     * Windows line, and unmatched names come back lower-cased.
     */
    private static String detectarSO() {
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (os.contains("win")) return "Windows  (carregará unrar.dll)";
        if (os.contains("nux")) return "Linux    (carregará libunrar.so)";
        if (os.contains("mac")) return "macOS    (carregará libunrar.dylib)";
        return os;
    }

    /**
     * Codes 0 and 10 are not failures but are still described, and any code not listed, such as
     * 20, gives "erro desconhecido".
     */
    private static String descreverErro(int code) {
        switch (code) {
            case 0: return "sucesso";
            case 10: return "fim do archive";
            case 11: return "sem memória";
            case 12: return "dados corrompidos (CRC)";
            case 13: return "arquivo RAR inválido";
            case 14: return "formato desconhecido";
            case 15: return "erro ao abrir o arquivo";
            case 16: return "erro ao criar o arquivo de saída";
            case 17: return "erro ao fechar arquivo";
            case 18: return "erro de leitura";
            case 19: return "erro de escrita";
            case 22: return "senha ausente ou incorreta";
            default: return "erro desconhecido";
        }
    }

    /**
     * The DLL is written only when no file exists at that path, so an existing file there is
     * loaded as it is. It is loaded by absolute path, not from the library search path.
     */
    private static UnrarLibrary getInstanceDll() throws IOException, ExceptionIO {
        File userDir = ToolFile.getUserDirFile();
        File to = new File(userDir.getAbsolutePath() + File.separator + "UnRAR64.dll");
        if (!to.exists()) {
            try (InputStream dll = RarExtractor.class
                    .getResourceAsStream(
                            "/com/fenrevio/basementortools/tools/zip/rar/UnRAR64.dll"
                    )) {
                ToolFile.writeBytesOnFile(to, dll.readAllBytes());
            }
        }
        UnrarLibrary instance = Native.load(userDir.getAbsolutePath() + File.separator + "UnRAR64.dll", UnrarLibrary.class);
        return instance;
    }

}
