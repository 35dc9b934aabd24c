/*
 * Round-trips text, bytes and an object through ToolBase64. "aGVsbG8=" is the standard Base64 form
 * of "hello".
 */
package com.fenrevio.basementortools.tools.base64;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ToolBase64Test {

    @Test
    void textBytesAndObjectsRoundTrip() throws Exception {
        assertEquals("aGVsbG8=", ToolBase64.encodeBase64("hello"));
        assertEquals("hello", ToolBase64.decodeBase64String("aGVsbG8="));
        assertEquals("hello", new String(ToolBase64.decodeBase64(ToolBase64.encodeBase64("hello".getBytes()))));
        ArrayList<Integer> list = new ArrayList<>(List.of(1, 2));
        // ArrayList equals compares contents, so the decoded list only needs to hold the same
        // elements in the same order.
        assertEquals(list, ToolBase64.decodeBase64ToObj(ToolBase64.encodeBase64(list)));
    }
}
