/*
 * Replacement for iText 7 (AGPL, not used by this project): only the members AuxPDFSign and
 * PDFSignParams call. The signing itself is handed to Apache PDFBox 3.0.8 and BouncyCastle
 * (bcpkix-jdk18on 1.87); see PdfSigner.
 */
package com.itextpdf.signatures;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * Signs with a private key through the JCA provider named (for example "BC", which the caller
 * registers), or the default providers when the name is null.
 */
public class PrivateKeySignature implements IExternalSignature {

    private final PrivateKey privateKey;
    private final String hashAlgorithm;
    private final String provider;

    public PrivateKeySignature(PrivateKey privateKey, String hashAlgorithm, String provider) {
        this.privateKey = privateKey;
        this.hashAlgorithm = hashAlgorithm.replace("-", "").toUpperCase();
        this.provider = provider;
    }

    @Override
    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

    @Override
    public String getEncryptionAlgorithm() {
        String algorithm = privateKey.getAlgorithm();
        return "EC".equals(algorithm) ? "ECDSA" : algorithm;
    }

    @Override
    public byte[] sign(byte[] message) throws GeneralSecurityException {
        String algorithm = hashAlgorithm + "with" + getEncryptionAlgorithm();
        Signature signature = provider == null
                ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider);
        signature.initSign(privateKey);
        signature.update(message);
        return signature.sign();
    }
}
