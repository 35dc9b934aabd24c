/*
 * Signs page two of a blank two-page PDF through AuxPDFSign twice: once with text only under CMS,
 * and once with an image under CAdES and a custom field name. Each result is then reopened with
 * PDFBox and checked. A self-signed RSA certificate built with Bouncy Castle supplies the key and
 * the chain. params builds the request, sign runs the signer into memory, and verify checks the
 * signature dictionary, the widget's page and rectangle, the byte range and the CMS signature
 * itself.
 */
package com.fenrevio.basementortools.tools.pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrevio.basementortools.tools.pdf.model.PDFSignParams;
import com.itextpdf.signatures.PdfSigner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class AuxPDFSignTest {

    @Test
    void signsPageTwoWithTextAndWithImage() throws Exception {
        // Registers Bouncy Castle so that the provider name BC, used by both the signer and the
        // verifier, resolves.
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test Signer");
        // Issuer and subject share one name and the certificate is signed with its own key, so it
        // is self-signed; 86,400,000 ms makes it valid for one day from now.
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86_400_000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));

        // The unsigned PDF is kept as bytes so that each run gets a fresh input stream.
        ByteArrayOutputStream source = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.addPage(new PDPage());
            doc.save(source);
        }

        // text only, CMS
        PDFSignParams params = params(source.toByteArray());
        params.getProperties().setSignText("Assinado por Teste, São Paulo");
        params.getProperties().setReason("Teste");
        byte[] signed = sign(cert, keys, params);
        // No field name is set, so the field is expected under digitalSign, carrying the detached
        // PKCS#7 subfilter used for CMS.
        verify(signed, cert, "digitalSign", "adbe.pkcs7.detached", "Teste");

        // image and default text, CAdES, another field name
        BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 40, 20);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        params = params(source.toByteArray());
        params.setSignName("assinatura");
        params.setAssinaturaImg(new ByteArrayInputStream(png.toByteArray()));
        params.getSecurity().setCryptoType(PdfSigner.CryptoStandard.CADES);
        signed = sign(cert, keys, params);
        // No reason is set this time, so the dictionary must hold none.
        verify(signed, cert, "assinatura", "ETSI.CAdES.detached", null);
    }

    /**
     * The signer's page numbers start at 1, so page 2 is the second page; the box has its corner
     * at 300,50 and measures 250 by 80.
     */
    private static PDFSignParams params(byte[] pdf) {
        PDFSignParams params = new PDFSignParams();
        params.setArquivo(new ByteArrayInputStream(pdf));
        params.setPageNumber(2);
        params.getPosition().setX(300);
        params.getPosition().setY(50);
        params.getPosition().setWidth(250);
        params.getPosition().setHeight(80);
        params.getProperties().setLocation("São Paulo");
        params.getProperties().setContact("teste@example.com");
        return params;
    }

    private static byte[] sign(X509Certificate cert, KeyPair keys, PDFSignParams params) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The chain holds only the self-signed certificate, and BC names the registered provider.
        new AuxPDFSign().digitalSignature(out, new Certificate[]{cert}, keys.getPrivate(), "BC", params);
        return out.toByteArray();
    }

    private static void verify(byte[] pdf, X509Certificate cert, String fieldName, String subFilter, String reason) throws Exception {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDSignatureField field = (PDSignatureField) doc.getDocumentCatalog().getAcroForm().getField(fieldName);
            PDSignature sig = field.getSignature();
            assertEquals(subFilter, sig.getSubFilter());
            assertEquals(reason, sig.getReason());
            assertEquals("São Paulo", sig.getLocation());
            // The params carry no name, so Test Signer must come from the certificate's CN.
            assertEquals("Test Signer", sig.getName());
            int[] range = sig.getByteRange();
            // The second signed span must end at the last byte, so the signature covers the whole
            // file except the gap for its contents.
            assertEquals(pdf.length, range[2] + range[3]);

            PDAnnotationWidget widget = field.getWidgets().get(0);
            // PDFBox counts pages from 0, so page 1 is the second page; the widget must point to
            // that page and also sit in its annotation list.
            assertEquals(doc.getPage(1).getCOSObject(), widget.getPage().getCOSObject());
            assertTrue(doc.getPage(1).getAnnotations().stream().anyMatch(a -> a.getCOSObject() == widget.getCOSObject()));
            // The lower-left corner is x,y and the upper-right corner adds the width and height:
            // 300 + 250 = 550 and 50 + 80 = 130.
            assertArrayEquals(new float[]{300, 50, 550, 130}, new float[]{widget.getRectangle().getLowerLeftX(),
                    widget.getRectangle().getLowerLeftY(), widget.getRectangle().getUpperRightX(), widget.getRectangle().getUpperRightY()});

            // The signed content is the document bytes inside the byte range, and the contents
            // entry holds the detached CMS.
            CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(sig.getSignedContent(pdf)),
                    new ByteArrayInputStream(sig.getContents(pdf)));
            // Only the first signer is checked; its certificate is found by signer id and must
            // match the test certificate byte for byte.
            SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
            X509CertificateHolder holder = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
            assertArrayEquals(cert.getEncoded(), holder.getEncoded());
            assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(holder)));
        }
    }
}
