/*
 * Helpers that inspect a Throwable and its chain of causes. They search the printed stack trace
 * for text, find a cause by instance class, by Class or by canonical name, and render the chain as
 * text with the deepest cause first. Most search methods first wrap the input in new
 * Exception(ex), so that ex itself becomes the first getCause() and a single loop checks ex and
 * every cause below it.
 */
package com.fenrevio.basementortools.tools.exception;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;

public class ToolException {

    public static Boolean findMessage(Throwable ex, String findIt) {
        return findMessage(ex, findIt, false);
    }

    public static Boolean findMessage(String text, String findIt) {
        return findMessage(text, findIt, false);
    }

    /**
     * Wrapping ex makes the printed trace contain it under "Caused by:", with every message and
     * stack frame of its chain. The whole text is then searched, so a match can come from a
     * message or from a class or frame name.
     */
    public static Boolean findMessage(Throwable ex, String findIt, boolean trim) {
        StringWriter sw = new StringWriter();
        new Exception(ex).printStackTrace(new PrintWriter(sw));
        return findMessage(sw.toString(), findIt, trim);
    }

    /**
     * Null text or findIt becomes empty, so an empty or null findIt matches anything. Only space
     * characters are removed before lowercasing, not tabs or newlines, so "Time Out" matches
     * "timeout".
     */
    public static Boolean findMessage(String text, String findIt, boolean trim) {
        if (text == null) {
            text = "";
        }
        if (findIt == null) {
            findIt = "";
        }
        String st = text.replaceAll(" ", "").toLowerCase();
        findIt = findIt.replaceAll(" ", "").toLowerCase();
        if (st.contains(findIt)) {
            return true;
        }
        return false;
    }

    public static Boolean findException(Throwable ex, Throwable findIt) {
        Throwable aux = new Exception(ex);
        while (aux != null) {
            // This compares exact classes, so subclasses do not match. A null findIt throws
            // NullPointerException.
            if (aux.getCause() != null && aux.getCause().getClass().equals(findIt.getClass())) {
                return true;
            }
            aux = aux.getCause();
        }
        if (aux != null && aux.getMessage() != null && aux.getCause().getClass().equals(findIt.getClass())) {
            return true;
        }
        return false;
    }

    public static Boolean findException(Throwable ex, Class exceptionClass) {
        return getException(ex, exceptionClass) != null;
    }

    /**
     * Returns the first throwable, from ex outward, whose class is exceptionClass or a subclass of
     * it, and null if there is none. A null ex gives a wrapper with no cause, so the result is
     * also null.
     */
    public static Throwable getException(Throwable ex, Class exceptionClass) {
        Throwable aux = new Exception(ex);
        while (aux != null) {
            if (aux.getCause() != null && exceptionClass.isAssignableFrom(aux.getCause().getClass())) {
                return aux.getCause();
            }
            aux = aux.getCause();
        }
        return null;
    }

    /**
     * The canonical name is compared ignoring case, so "java.io.ioexception" matches IOException
     * but not its subclass FileNotFoundException. Anonymous and local classes have no canonical
     * name, so they never match.
     */
    public static Boolean findException(Throwable ex, String exceptionClass) {
        Throwable aux = new Exception(ex);
        while (aux != null) {
            if (aux.getCause() != null && exceptionClass.equalsIgnoreCase(aux.getCause().getClass().getCanonicalName())) {
                return true;
            }
            aux = aux.getCause();
        }
        if (aux != null && aux.getMessage() != null && aux.getCause() != null && aux.getCause().getClass().getCanonicalName().equalsIgnoreCase(exceptionClass)) {
            return true;
        }
        return false;
    }

    /**
     * The recursion appends the deepest cause first, with a newline before each entry, so the
     * result starts with "\n". For A caused by B, it gives "\nB\nA", and null gives "".
     */
    public static String toString(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        if (ex != null) {
            if (ex.getCause() != null) {
                sb.append(toString(ex.getCause()));
            }
            sb.append("\n").append(ex.toString());
        }
        return sb.toString();
    }

    public static String getFullPrintStrack(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        processStackTraceError(ex, sb);
        return sb.toString();
    }

    /**
     * Appends the causes before tr itself, so the root cause's frames come first and the outermost
     * throwable's come last.
     */
    private static StringBuilder processStackTraceError(Throwable tr, StringBuilder sb) {
        if (tr == null) {
            return sb;
        }
        if (tr.getCause() != null) {
            processStackTraceError(tr.getCause(), sb);
        }
        sb.append(tr.toString());
        sb.append("\n");
        for (StackTraceElement s : tr.getStackTrace()) {
            sb.append("\t" + s);
            sb.append("\n");
        }
        return sb;
    }

    /**
     * Unlike getException, this starts at ex itself without wrapping, so ex matches when it is
     * already of type aClass.
     */
    public static <T> T getCause(Throwable ex, Class<T> aClass) {
        Throwable temp = ex;
        while (temp != null) {
            if (aClass.isAssignableFrom(temp.getClass())) {
                return (T) temp;
            }
            temp = temp.getCause();
        }
        return null;
    }

    /**
     * Cause messages are listed from the deepest up, each as "-msg\n", and the top message comes
     * last with no newline. So "save failed" caused by "disk full" gives "-disk full\n-save
     * failed".
     */
    public static String getCausesString(Throwable exception) {
        if (exception == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        List<Throwable> cadeia = new LinkedList<Throwable>();
        cadeia.add(exception);
        if (exception.getCause() != null) {
            getCausesStringInternal(exception.getCause(), sb, cadeia);
        }
        sb.append("-").append(exception.getMessage());
        return sb.toString();
    }

    private static void getCausesStringInternal(Throwable cause, StringBuilder sb, List<Throwable> cadeia) {
        if (cause.getCause() != null) {
            getCausesStringInternal(cause.getCause(), sb, cadeia);
        }
        // cadeia only ever holds the top exception, so this skips a cause only when it is that
        // same exception.
        if (cadeia.contains(cause)) {
            return;
        }
        sb.append("-").append(cause.getMessage()).append("\n");
    }
}
