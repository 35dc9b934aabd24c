/*
 * Checks ToolImage resizing, format conversion and format detection on blank images that the png
 * helper writes into a temporary directory.
 */
package com.fenrevio.basementortools.tools.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.fenrevio.basementortools.tools.image.ToolImage.ImageFormat;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolImageTest {

    private static File png(Path dir, String name, int w, int h) throws Exception {
        File f = dir.resolve(name).toFile();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    void resizeConvertAndDetect(@TempDir Path dir) throws Exception {
        File big = png(dir, "big.png", 2000, 1000);
        // The 2000x1000 source is expected at 640x320, keeping its 2:1 ratio, still as PNG; each
        // resized result is a new file, marked for deletion on exit.
        File out = ToolImage.resizeImageKeepAspectRatio(big, ToolImage.SIZE_STANDARD);
        out.deleteOnExit();
        assertEquals(new Dimension(640, 320), ToolImage.getImageSize(out));
        assertEquals(ImageFormat.PNG, ToolImage.getImageFormat(Files.readAllBytes(out.toPath())));
        // The IfGreater variant resizes the large image the same way but returns the very same
        // File object for the 100x50 one, as assertSame checks.
        File out2 = ToolImage.resizeImageKeepAspectRatioIfGreater(big, ToolImage.SIZE_STANDARD);
        out2.deleteOnExit();
        assertEquals(new Dimension(640, 320), ToolImage.getImageSize(out2));

        File small = png(dir, "small.png", 100, 50);
        assertSame(small, ToolImage.resizeImageKeepAspectRatioIfGreater(small, ToolImage.SIZE_STANDARD));

        // Converting to JPEG keeps the 100x50 size, and getImageSize can also read from a stream.
        byte[] jpeg = ToolImage.convertImage(Files.readAllBytes(small.toPath()), ImageFormat.JPEG);
        assertEquals(ImageFormat.JPEG, ToolImage.getImageFormat(jpeg));
        assertEquals(new Dimension(100, 50), ToolImage.getImageSize(new java.io.ByteArrayInputStream(jpeg)));
        // JPEG takes no alpha channel, so an ARGB image gives null, not an empty array
        File alpha = dir.resolve("alpha.png").toFile();
        ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB), "png", alpha);
        assertNull(ToolImage.convertImage(Files.readAllBytes(alpha.toPath()), ImageFormat.JPEG));
        // Bytes matching no known format give UNKOWN rather than null or an exception.
        assertEquals(ImageFormat.UNKOWN, ToolImage.getImageFormat("no image".getBytes()));
    }
}
