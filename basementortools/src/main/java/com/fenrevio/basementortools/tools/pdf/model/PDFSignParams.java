/*
 * Holds the inputs for a visible PDF signature: the document and image streams, target page and
 * box, appearance text, and certificate data, with defaults so callers set only what differs.
 */
package com.fenrevio.basementortools.tools.pdf.model;

import com.itextpdf.signatures.DigestAlgorithms;
import com.itextpdf.signatures.PdfSigner;

import java.io.InputStream;

import lombok.Data;

@Data
public class PDFSignParams {

    private Position position = new Position();
    private Properties properties = new Properties();
    private Security security = new Security();

    /**
     * Pages count from one, so the default targets the first page.
     */
    private int pageNumber = 1;
    private float fontSize = 5;

    private InputStream assinaturaImg;
    private InputStream arquivo;
    private String signName = "digitalSign";

    @Data
    public static class Position {
        private float x = 5;
        private float y = 0;
        private float width = 200;
        private float height = 100;
    }

    @Data
    public static class Properties {
        private String signText;
        private String contact;
        private String reason;
        private String reasonCaption;
        private String location;
        private String locationCaption;
    }

    @Data
    public static class Security {
        /**
         * Digest algorithm name, default SHA-256; package-private but still exposed through Lombok
         * accessors.
         */
        String signType = DigestAlgorithms.SHA256;
        PdfSigner.CryptoStandard cryptoType = PdfSigner.CryptoStandard.CMS;
        private InputStream certificate;
        private String password;
    }
}
