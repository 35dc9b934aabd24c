/*
 * Compiles Java source text into class bytes by writing it under a working folder in user.dir,
 * running the system compiler and reading back the .class file written beside it. It also loads
 * class bytes, given raw, as hex or as Base64, through a new URLClassLoader over a temp folder.
 * The two-argument compileCode can first set the java.home property, which the compile step then
 * reads through getJavaHome to build the module path. Compile failures surface as
 * ExceptionInvalidState carrying E.TOL codes.
 */
package com.fenrevio.basementortools.tools.java;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString;
import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.invalidstate.ExceptionInvalidState;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementortools.tools.base64.ToolBase64;
import com.fenrevio.basementortools.tools.file.ToolFile;
import com.fenrevio.basementortools.tools.hexadecimal.ToolHexString;
import com.fenrevio.basementortools.tools.methods.ToolMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;

public class ToolJava {

    /**
     * The java.home property is changed for the whole JVM and stays set after the call. A path
     * without a bin folder is skipped silently, and the current java.home is used.
     */
    public static byte[] compileCode(String javaPathHome, String classPackageName, String code) throws ExceptionInvalidState {
        if (isValidJavaHome(javaPathHome)) {
            System.setProperty("java.home", javaPathHome);
        }
        return compileCode(classPackageName, code);
    }

    /**
     * classPackageName names both the .java and the .class file, so it must match the public class
     * declared in code. No output folder is passed to the compiler, so the class file is expected
     * next to the source.
     */
    public static byte[] compileCode(String classPackageName, String code) throws ExceptionInvalidState {
        try {
            File localDir = new File(System.getProperty("user.dir") + File.separator + "tempfiles-compiler");
            localDir.mkdirs();
            File source = new File(localDir.getAbsolutePath() + File.separator + classPackageName + ".java");
            File dest = new File(localDir.getAbsolutePath() + File.separator + classPackageName + ".class");

            // A runtime that offers no compiler gives null here, which is reported as E.TOL.000002
            // before any file is written.
            JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
            if (compiler == null) {
                throw new ExceptionInvalidState("E.TOL.000002");
            }
            Files.write(source.toPath(), code.getBytes(StandardCharsets.UTF_8));
            // The java.home property, with a trailing bin trimmed, is preferred, and the JAVA_HOME
            // environment variable is the fallback. When neither is found the result is
            // E.TOL.000003.
            String javaHome = getJavaHome(System.getProperty("java.home"));
            if (javaHome == null) {
                javaHome = System.getenv("JAVA_HOME");
            }
            if (javaHome == null) {
                throw new ExceptionInvalidState("E.TOL.000003");
            }

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // Diagnostics go to bout, passed as the error stream. A nonzero result code means the
            // compile failed.
            int res = compiler.run(null, null, bout,
                    "-source", "21",
                    "-target", "21",
                    "--module-path", javaHome + "\\jmods", source.getPath());

            if (res != 0) {
                System.out.println("Erro ao compilar a classe " + classPackageName);
                System.out.println(bout.toString());
                throw new ExceptionInvalidState("E.TOL.000001", classPackageName, bout.toString());
            }
            return FileUtils.readFileToByteArray(dest);
        } catch (ExceptionInvalidState ex) {
            throw ex;
        } catch (Exception ex) {
            Logger.getLogger(ToolJava.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionInvalidState("E.TOL.000001", ex.getMessage());
        }
    }

    /**
     * Strips one trailing /bin or \bin, then returns the path only if it still holds a bin folder.
     * For example, C:\jdk\bin gives C:\jdk when C:\jdk\bin exists, and null otherwise or when dir
     * fails isStrWithData.
     */
    public static String getJavaHome(String dir) {
        if (!ToolMethods.isStrWithData(dir)) {
            return null;
        }

        if (dir.endsWith("/bin")) {
            dir = dir.substring(0, dir.lastIndexOf("/"));
        }
        if (dir.endsWith("\\bin")) {
            dir = dir.substring(0, dir.lastIndexOf("\\"));
        }

        if (!isValidJavaHome(dir)) {
            return null;
        }

        return dir;
    }

    /**
     * A folder counts as a Java home when it exists and has a bin entry; nothing else is checked.
     */
    private static boolean isValidJavaHome(String javaPathHome) {
        if (!ToolMethods.isStrWithData(javaPathHome)) {
            return false;
        }
        File java = new File(javaPathHome);
        if (!java.exists()) {
            return false;
        }
        File javaBin = new File(java.getAbsolutePath() + File.separator + "bin");
        return javaBin.exists();
    }

    public static Class loadClassHex(String classPack, String classByteCode) throws ExceptionIO, ExceptionReflection, ExceptionDecodeHexString {
        byte[] data = ToolHexString.decodeToByte(classByteCode);
        return loadClass(classPack, data);
    }

    public static Class loadClassBase64(String classPack, String classByteCode) throws ExceptionIO, ExceptionReflection, ExceptionDecodeHexString64 {
        byte[] data = ToolBase64.decodeBase64(classByteCode);
        return loadClass(classPack, data);
    }

    /**
     * Writes the bytes as classPack.class under a shared temp folder, in the subfolders of its
     * package, replacing any earlier file with that name. classPack is then loaded by a new loader
     * whose parent is this class's loader. Every call makes a fresh loader, so loading the same
     * name twice yields distinct Class objects.
     */
    public static Class loadClass(String classPack, byte[] classByteCode) throws ExceptionIO, ExceptionReflection {
        try {
            File outDir = new File(ToolFile.getFileTMPDir() + File.separator + "compiled-class-bi");
            outDir.mkdirs();
            File compiled = new File(outDir.getAbsolutePath() + File.separator + classPack.replace('.', File.separatorChar) + ".class");
            FileUtils.writeByteArrayToFile(compiled, classByteCode);
            URL classUrl = outDir.toURL();

            URL[] classUrls = new URL[]{classUrl};
            ClassLoader classLoader = new URLClassLoader(classUrls, ToolJava.class.getClassLoader());
            return classLoader.loadClass(classPack);
        } catch (IOException ex) {
            throw new ExceptionIO(ex, ex.getMessage());
        } catch (ClassNotFoundException ex) {
            throw new ExceptionReflection(ex);
        }
    }

}
