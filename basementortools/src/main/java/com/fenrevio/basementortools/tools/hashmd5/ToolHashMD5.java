/*
 * Hashes a string's bytes in the platform default charset with commons-codec, as lowercase hex: 32
 * characters for MD5, 40 for SHA-1.
 */
package com.fenrevio.basementortools.tools.hashmd5;

import com.fenrevio.basementorexceptions.exceptions.impl.jaxb.ExceptionJaxb;

import org.apache.commons.codec.digest.DigestUtils;

public class ToolHashMD5 {

    public static String gerarHashXMLEvento(String source) throws ExceptionJaxb {
        return DigestUtils.md5Hex(source.getBytes());
    }

    public static String gerarHashSHA1(String source) throws ExceptionJaxb {
        return DigestUtils.sha1Hex(source.getBytes());
    }

}
