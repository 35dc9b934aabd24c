/*
 * Reads, measures, resizes and re-encodes images with javax.imageio, using imgscalr for scaling.
 * Each resize overload funnels into the InputStream version, which decodes the image, scales it
 * while keeping its proportions and writes PNG into a new temporary file from ToolFile.
 * resizeImageKeepAspectRatioIfGreater first measures the file with getImageSize and resizes only
 * when a side exceeds the limit. getImageFormat sniffs the bytes through the first ImageReader
 * that accepts them, and convertImage re-encodes into another format in memory. IOException is
 * rethrown as ExceptionIO, and undecodable data mostly ends in null or UNKOWN.
 */
package com.fenrevio.basementortools.tools.image;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementortools.tools.file.ToolFile;
import com.fenrevio.basementortools.tools.methods.TMethods;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.imgscalr.Scalr;

public class ToolImage {

    /**
     * Preset limits for the resize methods, width first; SIZE_HD lets a 2560x1440 image shrink to
     * 1280x720.
     */
    public static final Dimension SIZE_MEDIUM_THUMB_NAIL = new Dimension(255, 255);
    public static final Dimension SIZE_STANDARD = new Dimension(640, 480);
    public static final Dimension SIZE_WVGA = new Dimension(720, 480);
    public static final Dimension SIZE_HD = new Dimension(1280, 720);
    public static final Dimension SIZE_FULL_HD = new Dimension(1920, 1080);
    public static final Dimension SIZE_4K = new Dimension(3840, 2160);

    /**
     * Only the formats getImageFormat tells apart; type is the format name that convertImage gives
     * to ImageIO.write.
     */
    public enum ImageFormat {

        PNG("png"),
        JPEG("jpeg"),
        UNKOWN("unknown");
        private final String type;

        private ImageFormat(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Só deixa arquivo com tamanho do lado maior MAX recebido ou então da mesma
     * dimensao caso já seja menor
     *
     */
    public static File resizeImageKeepAspectRatioIfGreater(File imageFile, final Dimension newMaxSize) throws ExceptionIO {
        // The file is decoded once here for its size and again for the resize.
        Dimension d = getImageSize(imageFile);
        // A 3000x2000 photo with SIZE_HD exceeds 1280 in width and is resized; an 800x600 one is
        // returned as the same File object.
        if (d.getHeight() > newMaxSize.getHeight() || d.getWidth() > newMaxSize.getWidth()) {
            try (FileInputStream in = new FileInputStream(imageFile)) {
                return resizeImageKeepAspectRatio(in, newMaxSize, imageFile.getName());
            } catch (IOException ex) {
                throw new ExceptionIO(ex);
            }
        }
        return imageFile;
    }

    /**
     * retorna arqiovo redimensionado em .PNG
     */
    public static File resizeImageKeepAspectRatio(InputStream imageStream, final Dimension newMaxSize, String fileName) throws ExceptionIO {
        try {
            BufferedImage resizeMe = ImageIO.read(imageStream);
            // ImageIO.read gives null when no reader knows the data, so an unreadable stream
            // yields null rather than an exception.
            if (resizeMe == null) {
                return null;
            }
            // Scalr keeps the aspect ratio, so for example 2000x1000 with a 1280x720 limit becomes
            // 1280x640.
            BufferedImage resizedImg = Scalr.resize(resizeMe, Scalr.Method.QUALITY, newMaxSize.width, newMaxSize.height);
            File outputfile;
            // A given name supplies the temp file's prefix and extension, but the bytes written
            // below are PNG whatever that extension says.
            if (TMethods.isStrWithData(fileName)) {
                outputfile = ToolFile.createTempFile(ToolFile.getFileNameWithoutExt(fileName), ToolFile.getExtFileWithDot(fileName));
            } else {
                outputfile = ToolFile.createTempFile("image_conversor_temp", "");
            }
            ImageIO.write(resizedImg, "png", outputfile);
            return outputfile;
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * retorna arqiovo redimensionado em .PNG
     */
    public static File resizeImageKeepAspectRatio(File imageFile, final Dimension newMaxSize) throws ExceptionIO {
        // The stream is closed by try-with-resources once the resized copy is written.
        try (FileInputStream in = new FileInputStream(imageFile)) {
            return resizeImageKeepAspectRatio(in, newMaxSize, imageFile.getName());
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * retorna arqiovo redimensionado em .PNG
     */
    public static File resizeImageKeepAspectRatio(byte[] imageData, final Dimension newMaxSize) throws ExceptionIO {
        // With no name, the temp file uses the fixed prefix and no extension.
        return resizeImageKeepAspectRatio(new ByteArrayInputStream(imageData), newMaxSize, null);
    }

    public static ImageFormat getImageFormat(byte[] dataImage) throws ExceptionIO {
        if (dataImage == null) {
            return ImageFormat.UNKOWN;
        }
        return getImageFormat(new ByteArrayInputStream(dataImage));
    }

    public static byte[] convertImage(byte[] dataImage, ImageFormat imageFormat) throws ExceptionIO {
        return convertImage(new ByteArrayInputStream(dataImage), imageFormat);
    }

    public static byte[] convertImage(InputStream dataImage, ImageFormat imageFormat) throws ExceptionIO {
        try {
            if (dataImage == null) {
                return null;
            }
            ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
            // Decoding to a BufferedImage first means any format ImageIO reads can be converted,
            // not only PNG and JPEG.
            BufferedImage bufferedImage = ImageIO.read(dataImage);
            if (bufferedImage == null) {
                return null;
            }
            // If no writer exists for the format or none takes the image (JPEG refuses an alpha
            // channel), write returns false and null comes back; UNKOWN has no writer.
            if (!ImageIO.write(bufferedImage, imageFormat.getType(), byteArrayOut)) {
                return null;
            }
            return byteArrayOut.toByteArray();
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static ImageFormat getImageFormat(InputStream dataImage) throws ExceptionIO {
        try {
            if (dataImage == null) {
                return ImageFormat.UNKOWN;
            }
            ImageInputStream iis = ImageIO.createImageInputStream(dataImage);
            Iterator<ImageReader> imageReaders = ImageIO.getImageReaders(iis);
            if (!imageReaders.hasNext()) {
                return ImageFormat.UNKOWN;
            }
            // Only the first reader ImageIO offers is asked, and its format name alone decides the
            // result.
            ImageReader reader = imageReaders.next();
            String formatName = reader.getFormatName();
            if (formatName == null) {
                return ImageFormat.UNKOWN;
            }
            formatName = formatName.toLowerCase();
            // Matching by substring after lower-casing maps "JPEG", "jpeg" and "jpg" to JPEG;
            // other formats such as GIF give UNKOWN.
            if (formatName.contains("jpg") || formatName.contains("jpeg")) {
                return ImageFormat.JPEG;
            } else if (formatName.contains("png")) {
                return ImageFormat.PNG;
            }
            return ImageFormat.UNKOWN;
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static Dimension getImageSize(File imageFile) throws ExceptionIO {
        try (FileInputStream in = new FileInputStream(imageFile)) {
            return getImageSize(in);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static Dimension getImageSize(InputStream imageStream) throws ExceptionIO {
        try {
            // The whole image is decoded just to read its width and height.
            BufferedImage bufferedImage = ImageIO.read(imageStream);
            return new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight());
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }
}
