/*
 * Signs a PDF with a private key and certificate chain and writes the signed copy to the given
 * stream. digitalSignature opens the source named in PDFSignParams and sets up the visible
 * signature appearance from the params. It then names the signature field and finally calls
 * signDetached, which hashes the document and embeds the signature. Every appearance setting must
 * come before signDetached, since that call completes the output.
 */
package com.fenrevio.basementortools.tools.pdf;

import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.StampingProperties;
import com.itextpdf.signatures.BouncyCastleDigest;
import com.itextpdf.signatures.IExternalDigest;
import com.itextpdf.signatures.IExternalSignature;
import com.itextpdf.signatures.PdfSignatureAppearance;
import com.itextpdf.signatures.PdfSigner;
import com.itextpdf.signatures.PrivateKeySignature;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementortools.tools.file.ToolFile;
import com.fenrevio.basementortools.tools.methods.TMethods;
import com.fenrevio.basementortools.tools.pdf.model.PDFSignParams;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public class AuxPDFSign {

    public void digitalSignature(
            OutputStream outputFile,
            Certificate[] certificateChain, PrivateKey privateKey, String bouncyCastleProvider, PDFSignParams params
    ) throws GeneralSecurityException, IOException, ExceptionIO {

        PdfReader pdfReader = new PdfReader(params.getArquivo());
        PdfSigner pdfSigner = new PdfSigner(pdfReader, outputFile, new StampingProperties());

        // With reuse turned off, iText draws a new appearance instead of taking one from an
        // existing field. Each text property below is applied only when TMethods reports that it
        // has data, and iText's defaults stay otherwise.
        PdfSignatureAppearance appearance = pdfSigner
                .getSignatureAppearance()
                .setReuseAppearance(false);

        if (TMethods.isStrWithData(params.getProperties().getReason())) {
            appearance.setReason(params.getProperties().getReason());
        }
        if (TMethods.isStrWithData(params.getProperties().getReasonCaption())) {
            appearance.setReasonCaption(params.getProperties().getReasonCaption());
        }

        if (TMethods.isStrWithData(params.getProperties().getLocation())) {
            appearance.setLocation(params.getProperties().getLocation());
        }
        if (TMethods.isStrWithData(params.getProperties().getLocationCaption())) {
            appearance.setLocationCaption(params.getProperties().getLocationCaption());
        }

        if (TMethods.isStrWithData(params.getProperties().getContact())) {
            appearance.setContact(params.getProperties().getContact());
        }

        if (TMethods.isStrWithData(params.getProperties().getSignText())) {
            appearance.setLayer2Text(params.getProperties().getSignText());
        }
        if (TMethods.isWithData(params.getFontSize())) {
            appearance.setLayer2FontSize(params.getFontSize());
        }

        // The rectangle takes x, y, width and height in PDF user units on the page. Without a
        // position no page rectangle is set, while the page number is always applied.
        if (params.getPosition() != null) {
            Rectangle rect = new Rectangle(params.getPosition().getX(), params.getPosition().getY(),
                    params.getPosition().getWidth(), params.getPosition().getHeight());
            appearance.setPageRect(rect);
        }
        appearance.setPageNumber(params.getPageNumber());

        pdfSigner.setFieldName(params.getSignName());

        // When a signature image is given, the rendering mode changes so that the image is drawn
        // alongside the description text.
        if (params.getAssinaturaImg() != null) {
            byte[] data = ToolFile.getBytesFromFile(params.getAssinaturaImg());
            appearance.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC_AND_DESCRIPTION);
            appearance.setSignatureGraphic(ImageDataFactory.create(data));
        }

        // signType names the hash algorithm PrivateKeySignature uses, and bouncyCastleProvider is
        // the security provider name it signs with. The document digest itself comes from
        // BouncyCastle.
        IExternalSignature iExternalSignature = new PrivateKeySignature(privateKey, params.getSecurity().getSignType(), bouncyCastleProvider);
        IExternalDigest iExternalDigest = new BouncyCastleDigest();

        // The three nulls leave out CRL, OCSP and timestamp data. An estimated size of 0 lets
        // iText reserve the signature space itself, and getCryptoType chooses between the CMS and
        // CAdES signature formats.
        pdfSigner.signDetached(iExternalDigest, iExternalSignature, certificateChain, null, null, null, 0, params.getSecurity().getCryptoType());
    }


}
