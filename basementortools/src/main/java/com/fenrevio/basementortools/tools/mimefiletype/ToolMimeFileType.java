/*
 * Resolves a MIME type from a file's name alone. The JDK's extension table is tried first, and
 * Files.probeContentType is consulted only when the table has no match; its IOException is wrapped
 * in ExceptionIO.
 */
package com.fenrevio.basementortools.tools.mimefiletype;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;

public class ToolMimeFileType {

    public static String getMimeFileType(File f) throws ExceptionIO {
        return getMimeFileType(f.getName());
    }

    public static String getMimeFileType(String fileName) throws ExceptionIO {
        String mimeType = URLConnection.guessContentTypeFromName(fileName);
        if (mimeType == null) {
            try {
                // The name is used as a path relative to the working directory, and the probe may
                // still give null.
                Path path = new File(fileName).toPath();
                mimeType = Files.probeContentType(path);
            } catch (IOException ex) {
                throw new ExceptionIO(ex);
            }
        }
        return mimeType;
    }
}
