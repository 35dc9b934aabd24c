/*
 * Checks hex encoding and decoding in ToolHexString, and that ToolFile's compress-then-hex packing
 * gives the original bytes back.
 */
package com.fenrevio.basementortools.tools.hexadecimal;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString;
import com.fenrevio.basementortools.tools.file.ToolFile;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ToolHexStringTest {

    @Test
    void hexAndHexZipPacking() throws Exception {
        // Each byte becomes two lowercase hex digits: 10 gives 0a and 255 gives ff.
        assertEquals("0aff", ToolHexString.encodeToHex(new byte[]{10, (byte) 255}));
        assertEquals("hi", ToolHexString.decodeToStr("6869"));
        // An odd-length string cannot pair into bytes and must raise ExceptionDecodeHexString.
        assertThrows(ExceptionDecodeHexString.class, () -> ToolHexString.decodeToByte("abc"));
        byte[] data = "conteudo conteudo conteudo".getBytes();
        assertArrayEquals(data, ToolFile.decodeHexAndDecompress(ToolFile.encodeHexAndCompress(data)));
    }
}
