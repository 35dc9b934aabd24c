/*
 * Replacement for iText 7 (AGPL, not used by this project): only the members AuxPDFSign and
 * PDFSignParams call. The signing itself is handed to Apache PDFBox 3.0.8 and BouncyCastle
 * (bcpkix-jdk18on 1.87); see PdfSigner.
 */
package com.itextpdf.signatures;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.kernel.geom.Rectangle;

/**
 * What PdfSigner writes into the signature dictionary and draws in the widget, with iText's
 * defaults: captions "Reason: " and "Location: ", page 1, font size 0 (fit to the box), and no
 * page rectangle (an invisible signature). The appearance is always drawn new, so the reuse flag
 * is ignored.
 */
public class PdfSignatureAppearance {

    public enum RenderingMode {
        /** Only the text. */
        DESCRIPTION,
        /** The image on the left (top if the box is taller than wide), the text beside it. */
        GRAPHIC_AND_DESCRIPTION
    }

    private String reason;
    private String reasonCaption = "Reason: ";
    private String location;
    private String locationCaption = "Location: ";
    private String contact;
    private String layer2Text;
    private float layer2FontSize;
    private Rectangle pageRect;
    private int pageNumber = 1;
    private RenderingMode renderingMode = RenderingMode.DESCRIPTION;
    private ImageData signatureGraphic;

    PdfSignatureAppearance() {
    }

    public PdfSignatureAppearance setReuseAppearance(boolean reuseAppearance) {
        return this;
    }

    public PdfSignatureAppearance setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public PdfSignatureAppearance setReasonCaption(String reasonCaption) {
        this.reasonCaption = reasonCaption;
        return this;
    }

    public PdfSignatureAppearance setLocation(String location) {
        this.location = location;
        return this;
    }

    public PdfSignatureAppearance setLocationCaption(String locationCaption) {
        this.locationCaption = locationCaption;
        return this;
    }

    public PdfSignatureAppearance setContact(String contact) {
        this.contact = contact;
        return this;
    }

    public PdfSignatureAppearance setLayer2Text(String layer2Text) {
        this.layer2Text = layer2Text;
        return this;
    }

    public PdfSignatureAppearance setLayer2FontSize(float layer2FontSize) {
        this.layer2FontSize = layer2FontSize;
        return this;
    }

    public PdfSignatureAppearance setPageRect(Rectangle pageRect) {
        this.pageRect = pageRect;
        return this;
    }

    public PdfSignatureAppearance setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public PdfSignatureAppearance setRenderingMode(RenderingMode renderingMode) {
        this.renderingMode = renderingMode;
        return this;
    }

    public PdfSignatureAppearance setSignatureGraphic(ImageData signatureGraphic) {
        this.signatureGraphic = signatureGraphic;
        return this;
    }

    String getReason() {
        return reason;
    }

    String getReasonCaption() {
        return reasonCaption;
    }

    String getLocation() {
        return location;
    }

    String getLocationCaption() {
        return locationCaption;
    }

    String getContact() {
        return contact;
    }

    String getLayer2Text() {
        return layer2Text;
    }

    float getLayer2FontSize() {
        return layer2FontSize;
    }

    Rectangle getPageRect() {
        return pageRect;
    }

    int getPageNumber() {
        return pageNumber;
    }

    RenderingMode getRenderingMode() {
        return renderingMode;
    }

    ImageData getSignatureGraphic() {
        return signatureGraphic;
    }
}
