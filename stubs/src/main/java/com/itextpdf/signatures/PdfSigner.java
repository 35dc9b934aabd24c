/*
 * Replacement for iText 7 (AGPL, not used by this project): only the members AuxPDFSign and
 * PDFSignParams call. The work is handed to Apache PDFBox 3.0.8 (signature dictionary, visible
 * widget, incremental save) and BouncyCastle bcpkix-jdk18on 1.87 (a detached CMS or CAdES
 * signature over the signed byte ranges, with the signer's chain). CRL, OCSP and timestamp
 * clients and the estimated size are not used (AuxPDFSign passes null and 0).
 */
package com.itextpdf.signatures;

import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.StampingProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.RuntimeOperatorException;

/**
 * Signs one PDF once: signDetached writes the source plus an incremental update holding the
 * signature field (named by setFieldName), its widget on the appearance's page and rectangle,
 * and the detached signature.
 */
public class PdfSigner {

    public enum CryptoStandard {
        /** SubFilter adbe.pkcs7.detached. */
        CMS,
        /** SubFilter ETSI.CAdES.detached: adds signing-certificate-v2, leaves out signing-time. */
        CADES
    }

    private static final float MARGIN = 2;

    private final byte[] source;
    private final OutputStream out;
    private final PdfSignatureAppearance appearance = new PdfSignatureAppearance();
    private String fieldName;

    /**
     * The StampingProperties argument is ignored in this stub, and the output is always the source
     * followed by an incremental update. iText applies the properties it is given.
     */
    public PdfSigner(PdfReader reader, OutputStream outputStream, StampingProperties properties) throws IOException {
        this.source = reader.getBytes();
        this.out = outputStream;
    }

    public PdfSignatureAppearance getSignatureAppearance() {
        return appearance;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * The CRL, OCSP and timestamp clients and estimatedSize are ignored in this stub, so no
     * revocation data or timestamp is embedded. iText embeds what those clients return, and when
     * estimatedSize is 0 it works out its own estimate.
     */
    public void signDetached(IExternalDigest externalDigest, IExternalSignature externalSignature, Certificate[] chain,
                             Collection<ICrlClient> crlList, IOcspClient ocspClient, ITSAClient tsaClient,
                             int estimatedSize, CryptoStandard sigtype) throws IOException, GeneralSecurityException {
        X509Certificate signer = (X509Certificate) chain[0];
        String signerName = commonName(signer);
        Calendar date = Calendar.getInstance();

        PDSignature signature = new PDSignature();
        signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
        signature.setSubFilter(sigtype == CryptoStandard.CADES
                ? PDSignature.SUBFILTER_ETSI_CADES_DETACHED : PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
        signature.setName(signerName);
        signature.setReason(appearance.getReason());
        signature.setLocation(appearance.getLocation());
        signature.setContactInfo(appearance.getContact());
        signature.setSignDate(date);

        int chainSize = 0;
        for (Certificate certificate : chain) {
            chainSize += certificate.getEncoded().length;
        }
        try (PDDocument doc = Loader.loadPDF(source); SignatureOptions options = new SignatureOptions()) {
            // Instead of estimatedSize, the reserved space comes from the chain: the larger of
            // 9472 and 4096 plus the encoded chain bytes. For example, a 6000-byte chain reserves
            // 10096 and a 3000-byte chain reserves 9472.
            options.setPreferredSignatureSize(Math.max(9472, 4096 + chainSize));
            if (appearance.getPageRect() != null) {
                options.setVisualSignature(new ByteArrayInputStream(visualTemplate(doc, signerName, date)));
                options.setPage(appearance.getPageNumber() - 1);
            }
            doc.addSignature(signature, content -> cms(content, externalDigest, externalSignature, chain, sigtype), options);
            // This only renames the signature field that this call adds. iText signs into an
            // existing empty signature field of the same name, if there is one. When no name was
            // set, the field keeps whatever name PDFBox gives it rather than iText's own generated
            // name.
            if (fieldName != null) {
                for (PDField field : doc.getDocumentCatalog().getAcroForm().getFieldTree()) {
                    if (field instanceof PDSignatureField sigField && sigField.getSignature() != null
                            && sigField.getSignature().getCOSObject() == signature.getCOSObject()) {
                        sigField.setPartialName(fieldName);
                    }
                }
            }
            doc.saveIncremental(out);
        } catch (IOException e) {
            if (e.getCause() instanceof GeneralSecurityException gse) {
                throw gse;
            }
            throw e;
        }
    }

    /**
     * The detached CMS SignedData over the signed byte ranges, with the whole chain.
     */
    private static byte[] cms(InputStream content, IExternalDigest externalDigest, IExternalSignature externalSignature,
                              Certificate[] chain, CryptoStandard sigtype) throws IOException {
        try {
            X509Certificate signer = (X509Certificate) chain[0];
            JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(digests(externalDigest));
            if (sigtype == CryptoStandard.CADES) {
                byte[] certHash = externalDigest.getMessageDigest("SHA-256").digest(signer.getEncoded());
                X500Name issuer = new JcaX509CertificateHolder(signer).getIssuer();
                ESSCertIDv2 certId = new ESSCertIDv2(certHash,
                        new IssuerSerial(new GeneralNames(new GeneralName(issuer)), signer.getSerialNumber()));
                Attribute signingCertificate = new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2,
                        new DERSet(new SigningCertificateV2(certId)));
                DefaultSignedAttributeTableGenerator attributes =
                        new DefaultSignedAttributeTableGenerator(new AttributeTable(signingCertificate));
                builder.setSignedAttributeGenerator(parameters ->
                        attributes.getAttributes(parameters).remove(CMSAttributes.signingTime));
            }
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(builder.build(contentSigner(externalSignature), signer));
            generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
            return generator.generate(new CMSProcessableByteArray(content.readAllBytes()), false).getEncoded();
        } catch (RuntimeOperatorException e) {
            throw new IOException(e.getCause() != null ? e.getCause() : e);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * BouncyCastle's digest calculators backed by the IExternalDigest.
     */
    private static DigestCalculatorProvider digests(IExternalDigest externalDigest) {
        return algorithm -> {
            MessageDigest md;
            try {
                md = externalDigest.getMessageDigest(new DefaultAlgorithmNameFinder().getAlgorithmName(algorithm.getAlgorithm()));
            } catch (GeneralSecurityException e) {
                throw new OperatorCreationException(e.getMessage(), e);
            }
            OutputStream stream = new DigestOutputStream(OutputStream.nullOutputStream(), md);
            return new DigestCalculator() {
                public AlgorithmIdentifier getAlgorithmIdentifier() {
                    return algorithm;
                }

                public OutputStream getOutputStream() {
                    return stream;
                }

                public byte[] getDigest() {
                    return md.digest();
                }
            };
        };
    }

    /**
     * A BouncyCastle ContentSigner that hands the signed attributes to the IExternalSignature.
     */
    private static ContentSigner contentSigner(IExternalSignature externalSignature) {
        AlgorithmIdentifier algorithm = new DefaultSignatureAlgorithmIdentifierFinder()
                .find(externalSignature.getHashAlgorithm() + "with" + externalSignature.getEncryptionAlgorithm());
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        return new ContentSigner() {
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return algorithm;
            }

            public OutputStream getOutputStream() {
                return buffer;
            }

            public byte[] getSignature() {
                try {
                    return externalSignature.sign(buffer.toByteArray());
                } catch (GeneralSecurityException e) {
                    throw new RuntimeOperatorException(e.getMessage(), e);
                }
            }
        };
    }

    private static String commonName(X509Certificate certificate) throws GeneralSecurityException {
        X500Name subject = new JcaX509CertificateHolder(certificate).getSubject();
        RDN[] cn = subject.getRDNs(BCStyle.CN);
        return cn.length > 0 ? IETFUtils.valueToString(cn[0].getFirst().getValue()) : subject.toString();
    }

    /**
     * A one-page PDF holding a signature field whose widget has the page rectangle and the drawn
     * appearance; PDFBox copies widget and appearance from it into the signed document.
     */
    private byte[] visualTemplate(PDDocument source, String signerName, Calendar date) throws IOException {
        Rectangle r = appearance.getPageRect();
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
            PDPage page = new PDPage(source.getPage(appearance.getPageNumber() - 1).getMediaBox());
            doc.addPage(page);
            PDAcroForm acroForm = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(acroForm);
            PDSignatureField field = new PDSignatureField(acroForm);
            acroForm.getFields().add(field);
            PDAnnotationWidget widget = field.getWidgets().get(0);
            widget.setRectangle(new PDRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight()));

            PDFormXObject form = new PDFormXObject(doc);
            form.setResources(new PDResources());
            form.setBBox(new PDRectangle(r.getWidth(), r.getHeight()));
            PDAppearanceStream stream = new PDAppearanceStream(form.getCOSObject());
            PDAppearanceDictionary ap = new PDAppearanceDictionary();
            ap.setNormalAppearance(stream);
            widget.setAppearance(ap);

            try (PDPageContentStream cs = new PDPageContentStream(doc, stream)) {
                float w = r.getWidth();
                float h = r.getHeight();
                float tx = 0;
                float tw = w;
                float th = h;
                // In graphic mode with no graphic set, this stub silently draws only the text.
                // iText refuses that combination with an exception.
                if (appearance.getRenderingMode() == PdfSignatureAppearance.RenderingMode.GRAPHIC_AND_DESCRIPTION
                        && appearance.getSignatureGraphic() != null) {
                    PDImageXObject image = PDImageXObject.createFromByteArray(doc, appearance.getSignatureGraphic().getData(), "signature");
                    boolean tall = h > w;
                    float aw = tall ? w : w / 2;
                    float ah = tall ? h / 2 : h;
                    float scale = Math.min(aw / image.getWidth(), ah / image.getHeight());
                    float iw = image.getWidth() * scale;
                    float ih = image.getHeight() * scale;
                    cs.drawImage(image, (aw - iw) / 2, (tall ? h / 2 : 0) + (ah - ih) / 2, iw, ih);
                    tx = tall ? 0 : w / 2;
                    tw = tall ? w : w / 2;
                    th = tall ? h / 2 : h;
                }
                drawText(cs, text(signerName, date), tx + MARGIN, tw - 2 * MARGIN, th - 2 * MARGIN);
            }
            doc.save(bytes);
            return bytes.toByteArray();
        }
    }

    /**
     * The layer2 text, or iText's default: signer, date, reason and location.
     */
    private String text(String signerName, Calendar date) {
        if (appearance.getLayer2Text() != null) {
            return appearance.getLayer2Text();
        }
        StringBuilder text = new StringBuilder("Digitally signed by ").append(signerName)
                .append("\nDate: ").append(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z").format(date.getTime()));
        if (appearance.getReason() != null) {
            text.append('\n').append(appearance.getReasonCaption()).append(appearance.getReason());
        }
        if (appearance.getLocation() != null) {
            text.append('\n').append(appearance.getLocationCaption()).append(appearance.getLocation());
        }
        return text.toString();
    }

    /**
     * Helvetica (WinAnsi) wrapped to the width, from the top of a box of the given height at its
     * bottom margin; font size 0 picks the largest size (at most 100) whose lines fit.
     */
    private void drawText(PDPageContentStream cs, String text, float x, float width, float height) throws IOException {
        PDFont font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        float size = appearance.getLayer2FontSize();
        boolean autoFit = size <= 0;
        if (autoFit) {
            size = Math.min(100, height);
        }
        List<String> lines = wrap(text, font, size, width);
        while (autoFit && size > 1 && !fits(lines, font, size, width, height)) {
            size -= 0.5f;
            lines = wrap(text, font, size, width);
        }
        cs.beginText();
        cs.setFont(font, size);
        cs.setLeading(size * 1.2f);
        cs.newLineAtOffset(x, MARGIN + height - size);
        for (String line : lines) {
            cs.showText(line);
            cs.newLine();
        }
        cs.endText();
    }

    private static List<String> wrap(String text, PDFont font, float size, float width) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\r?\n")) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && font.getStringWidth(candidate) / 1000 * size > width) {
                    lines.add(line);
                    line = word;
                } else {
                    line = candidate;
                }
            }
            lines.add(line);
        }
        return lines;
    }

    private static boolean fits(List<String> lines, PDFont font, float size, float width, float height) throws IOException {
        for (String line : lines) {
            if (font.getStringWidth(line) / 1000 * size > width) {
                return false;
            }
        }
        return lines.size() * size * 1.2f <= height;
    }
}
