/*
 * Replacement for iText 7 (AGPL, not used by this project): only the members AuxPDFSign and
 * PDFSignParams call. The signing itself is handed to Apache PDFBox 3.0.8 and BouncyCastle
 * (bcpkix-jdk18on 1.87); see PdfSigner.
 */
package com.itextpdf.signatures;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * Gives the digest PdfSigner hashes the document (and, for CAdES, the certificate) with.
 */
public interface IExternalDigest {

    MessageDigest getMessageDigest(String hashAlgorithm) throws GeneralSecurityException;
}
