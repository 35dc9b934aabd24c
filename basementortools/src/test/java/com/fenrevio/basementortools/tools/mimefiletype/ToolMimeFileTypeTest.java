/*
 * Checks that ToolMimeFileType maps a file name to its MIME type by extension, for PDF and PNG.
 */
package com.fenrevio.basementortools.tools.mimefiletype;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ToolMimeFileTypeTest {

    @Test
    void mimeFromName() throws Exception {
        assertEquals("application/pdf", ToolMimeFileType.getMimeFileType("a.pdf"));
        assertEquals("image/png", ToolMimeFileType.getMimeFileType("a.png"));
    }
}
