/*
 * Replacement for iText 7 (AGPL, not used by this project): only the members AuxPDFSign and
 * PDFSignParams call. The signing itself is handed to Apache PDFBox 3.0.8 and BouncyCastle
 * (bcpkix-jdk18on 1.87); see PdfSigner.
 */
package com.itextpdf.kernel.pdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the whole source PDF into memory; the stream is not closed.
 */
public class PdfReader {

    private final byte[] bytes;

    public PdfReader(InputStream is) throws IOException {
        this.bytes = is.readAllBytes();
    }

    public byte[] getBytes() {
        return bytes;
    }
}
