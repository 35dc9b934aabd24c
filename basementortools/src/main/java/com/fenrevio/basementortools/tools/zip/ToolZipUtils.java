/*
 * Round-trips text through GZIP in memory. compress encodes the text as UTF-8 and returns the gzip
 * bytes, and decompress reads them back as UTF-8. Any IOException, such as input that is not gzip
 * or is cut short, is wrapped in ExceptionZip.
 */
package com.fenrevio.basementortools.tools.zip;

import com.fenrevio.basementorexceptions.exceptions.impl.zip.ExceptionZip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compression of texts.
 */
public class ToolZipUtils {

    public static byte[] compress(String data) throws ExceptionZip {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bos)) {
            gzip.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new ExceptionZip(ex);
        }
        // The bytes are taken only after try-with-resources has closed the GZIP stream, because
        // closing writes the trailer; reading them inside the block would give an incomplete
        // stream.
        return bos.toByteArray();
    }

    public static String decompress(byte[] compressed) throws ExceptionZip {
        try (GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            return new String(gis.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new ExceptionZip(ex);
        }
    }
}
