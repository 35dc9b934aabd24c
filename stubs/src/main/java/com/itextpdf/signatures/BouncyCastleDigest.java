/*
 * Replacement for iText 7 (AGPL, not used by this project): only the members AuxPDFSign and
 * PDFSignParams call. The signing itself is handed to Apache PDFBox 3.0.8 and BouncyCastle
 * (bcpkix-jdk18on 1.87); see PdfSigner.
 */
package com.itextpdf.signatures;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Digests from a private BouncyCastle provider instance (no registration needed).
 */
public class BouncyCastleDigest implements IExternalDigest {

    private static final Provider BC = new BouncyCastleProvider();

    @Override
    public MessageDigest getMessageDigest(String hashAlgorithm) throws GeneralSecurityException {
        return MessageDigest.getInstance(hashAlgorithm, BC);
    }
}
