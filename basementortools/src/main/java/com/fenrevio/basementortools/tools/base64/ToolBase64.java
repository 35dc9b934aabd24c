/*
 * Converts between Base64 text and bytes, strings, or Java-serialized objects using commons-codec.
 * An object is serialized with ObjectOutputStream and the bytes encoded; decodeBase64ToObj decodes
 * and deserializes them back, so the class must be on the classpath at both ends. String
 * conversions use the platform default charset, so encoding and decoding should run with the same
 * one. IO failures are wrapped in ExceptionIO and missing classes in ExceptionReflection.
 */
package com.fenrevio.basementortools.tools.base64;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;

public class ToolBase64 {

    public static String encodeBase64(String str) {
        return encodeBase64(str.getBytes());
    }

    public static String encodeBase64(Serializable object) throws ExceptionIO {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Closing flushes the stream's buffered block data, so toByteArray below sees the
            // complete serialized form.
            oos.close();
            return encodeBase64(baos.toByteArray());
        } catch (IOException e) {
            throw new ExceptionIO(e);
        }
    }

    public static String encodeBase64(byte[] bytes) {
        // This commons-codec overload does not chunk output, so the result has no line breaks.
        return new String(Base64.encodeBase64(bytes));
    }

    public static byte[] decodeBase64(String str) throws ExceptionDecodeHexString64 {
        return Base64.decodeBase64(str);
    }

    public static byte[] decodeBase64(byte[] bytes) throws ExceptionDecodeHexString64 {
        return Base64.decodeBase64(bytes);
    }

    public static Serializable decodeBase64ToObj(String str) throws ExceptionDecodeHexString64, ExceptionIO, ExceptionReflection {
        try {
            byte[] data = decodeBase64(str);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            // Deserialization instantiates whatever class the decoded bytes name, so the input
            // must come from encodeBase64(Serializable) or an equivalent source.
            Object o = ois.readObject();
            ois.close();
            return (Serializable) o;
        } catch (IOException e) {
            throw new ExceptionIO(e);
        } catch (ClassNotFoundException e) {
            // Raised when the serialized class cannot be found locally, for example after the
            // class was renamed.
            throw new ExceptionReflection(e);
        }


    }

    public static String decodeBase64String(String conteudoMensagem) throws ExceptionDecodeHexString64 {
        return new String(decodeBase64(conteudoMensagem));
    }
}
