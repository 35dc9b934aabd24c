/*
 * Replacement for iText 7 (AGPL, not used by this project): only the members AuxPDFSign and
 * PDFSignParams call. The signing itself is handed to Apache PDFBox 3.0.8 and BouncyCastle
 * (bcpkix-jdk18on 1.87); see PdfSigner.
 */
package com.itextpdf.kernel.pdf;

/**
 * Holds nothing: the signed copy is always written as an incremental update.
 */
public class StampingProperties {
}
