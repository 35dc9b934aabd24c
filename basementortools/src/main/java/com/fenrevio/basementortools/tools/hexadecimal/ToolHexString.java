/*
 * Converts between text, bytes and lowercase hex using commons-codec; the encode methods and
 * decodeToStr return null for null input.
 */
package com.fenrevio.basementortools.tools.hexadecimal;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString;
import com.fenrevio.basementortools.tools.methods.ToolMethods;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class ToolHexString {

    public static String encodeToHex(String str) {
        if (str == null) {
            return null;
        }
        // Uses the platform default charset, so "AB" becomes bytes 0x41 0x42 and then "4142".
        return encodeToHex(str.getBytes());
    }

    public static String encodeToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return String.valueOf(Hex.encodeHex(bytes));
    }

    public static byte[] decodeToByte(String str) throws ExceptionDecodeHexString {
        // Input that ToolMethods.isStrWithData rejects yields null instead of an empty array.
        if (!ToolMethods.isStrWithData(str)) {
            return null;
        }
        try {
            // An odd length or a non-hex character makes decodeHex throw, wrapped below.
            return Hex.decodeHex(str.toCharArray());
        } catch (DecoderException ex) {
            throw new ExceptionDecodeHexString(ex);
        }
    }

    public static String decodeToStr(String str) throws ExceptionDecodeHexString {
        if (str == null) {
            return null;
        }
        byte[] bytes = decodeToByte(str);
        if (bytes == null) {
            return null;
        }
        // Decoding with the default charset mirrors encodeToHex(String), so "4142" comes back as
        // "AB".
        return new String(bytes);
    }

}
