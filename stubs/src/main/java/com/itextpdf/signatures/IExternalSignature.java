/*
 * Replacement for iText 7 (AGPL, not used by this project): only the members AuxPDFSign and
 * PDFSignParams call. The signing itself is handed to Apache PDFBox 3.0.8 and BouncyCastle
 * (bcpkix-jdk18on 1.87); see PdfSigner.
 */
package com.itextpdf.signatures;

import java.security.GeneralSecurityException;

/**
 * Signs the CMS signed attributes for PdfSigner.
 */
public interface IExternalSignature {

    /** @return the hash name without dash, e.g. "SHA256" */
    String getHashAlgorithm();

    /** @return "RSA", "ECDSA" or "DSA" */
    String getEncryptionAlgorithm();

    byte[] sign(byte[] message) throws GeneralSecurityException;
}
