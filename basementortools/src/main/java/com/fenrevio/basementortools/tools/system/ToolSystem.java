/*
 * Static helpers over the host environment: operating-system detection from the os.name property,
 * printer lookup through the Java print service, clipboard access, network details such as MAC
 * addresses, host name and public IP, port probing and running shell commands. Failures in
 * hardware, I/O and process calls are logged through TLogger and rethrown as the project's own
 * exception types carrying an error code and the cause message. execCommandTerminal pairs a
 * ProcessBuilder with a StreamGobbler on a single-thread executor to capture the process's error
 * output.
 */
package com.fenrevio.basementortools.tools.system;

import com.kstruct.gethostname4j.Hostname;
import com.fenrevio.basementorexceptions.exceptions.impl.hardware.ExceptionHardware;
import com.fenrevio.basementorexceptions.exceptions.impl.invalidstate.ExceptionInvalidState;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorlogger.TLogger;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.print.PrintServiceLookup;

public class ToolSystem {

    /**
     * isPortIsInUse rejects ports outside 1100..49151 with IllegalArgumentException, so ports
     * below 1100 and the range above 49151 cannot be probed.
     */
    public static final int MIN_PORT_NUMBER = 1100;

    public static final int MAX_PORT_NUMBER = 49151;

    public static String getSystemName() {
        // Lowercased so the is* checks below can use plain lowercase substring tests.
        return System.getProperty("os.name").toLowerCase();
    }

    public static boolean isWindows() {
        return (getSystemName().contains("win"));
    }

    public static boolean isMac() {
        return (getSystemName().contains("mac"));
    }

    public static boolean isUnix() {
        // Any of the three substrings counts, so a Linux name ("nux") and an AIX name both report
        // true; the property is read again for each test.
        return (getSystemName().contains("nix") || getSystemName().contains("nux") || getSystemName().contains("aix"));
    }

    public static boolean isSolaris() {
        return (getSystemName().contains("sunos"));
    }

    public static javax.print.PrintService getPrinter(String name) {
        javax.print.PrintService[] printServices = javax.print.PrintServiceLookup.lookupPrintServices(null, null);
        // Returns the first service whose name matches ignoring case, or null when none does;
        // passing null flavor and attributes lists every service the lookup knows.
        for (javax.print.PrintService p : printServices) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public static javax.print.PrintService getDefaultPrinter() {
        // Null when the platform has no default print service.
        return PrintServiceLookup.lookupDefaultPrintService();
    }

    /**
     * Matches on name ignoring case; a null name returns every printer the lookup finds.
     */
    public static javax.print.PrintService[] getPrinters(String name) {
        javax.print.PrintService[] printServices = javax.print.PrintServiceLookup.lookupPrintServices(null, null);
        if (name == null) {
            return printServices;
        }
        return Arrays.stream(printServices).filter(p -> p.getName().equalsIgnoreCase(name)).toArray(javax.print.PrintService[]::new);
    }

    /**
     * Passing null as owner means no notification arrives when another application later takes the
     * clipboard.
     */
    public static void copyToClipboard(String text) {
        // Instancia o objeto StringSelection;
        StringSelection stringSelection = new StringSelection(text);
        //Instancia o objeto Clipboard;
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        //Direciona o conteudo Selected para dentro de Clipboard.
        clipboard.setContents(stringSelection, null);
    }

    public static String getFromClipboard() throws ExceptionHardware {
        try {

            // The cast holds because stringFlavor yields a String; a clipboard without text makes
            // getData throw, which the catch turns into ExceptionHardware.
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);

        } catch (Exception ex) {
            TLogger.get(ToolSystem.class).error(ex);
            throw new ExceptionHardware("E.HAR.000002", new Object[]{ex.getMessage()});
        }
    }

    public static String[] getAllMacAddress() throws ExceptionHardware {
        try {
            List<String> macs = new LinkedList<>();
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes != null) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits plus a hyphen, and the
                        // trailing hyphen is removed below; bytes 0x0A and 0xFF give "0A-FF".
                        mac.append(String.format("%02X-", b));
                    }

                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }

                    macs.add(mac.toString());
                }
            }

            if (macs.isEmpty()) {
                // When no interface reports a hardware address a single fixed string, written with
                // colons rather than hyphens, is returned, so the array always has at least one
                // entry.
                macs.add("02:00:00:00:00:00");
            }

            return macs.toArray(new String[0]);
        } catch (Exception ex) {
            TLogger.get(ToolSystem.class).error(ex);
            throw new ExceptionHardware("E.HAR.000001", new Object[]{ex.getMessage()});
        }
    }

    public static Dimension getScreenSize() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    public static String getHostName() {
        return Hostname.getHostname();
    }

    public static String getHostAddress() throws UnknownHostException {
        InetAddress ip = InetAddress.getLocalHost();
        return (ip != null) ? ip.getHostAddress() : null;
    }

    public static String getUserName() throws UnknownHostException {
        return System.getProperty("user.name");
    }

    /**
     * Returns the raw response body from ipify (or from the https address in the system property
     * basementor.ipPublico.url), a JSON object rather than a bare address.
     */
    public static String getIpPublico() throws ExceptionIO {
        try {
            // A non-https address would make the cast on the next line throw ClassCastException,
            // which the IOException handler does not catch.
            URL url = new URL(System.getProperty("basementor.ipPublico.url", "https://api.ipify.org?format=json"));
            HttpsURLConnection conexao = (HttpsURLConnection) url.openConnection();

            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conexao.getInputStream()));
            String line;
            // Lines are joined without separators into one string.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            TLogger.get(ToolSystem.class).error(e);
            throw new ExceptionIO(e);
        }
    }

    public static String getEnvValue(String key) {
        // Null when the variable is not set.
        return System.getenv(key);
    }

    public static boolean isPortIsInUse(Integer port) {
        // A null port throws NullPointerException on unboxing before this check; ports such as 80
        // or 50000 are rejected here.
        if (port < MIN_PORT_NUMBER || port > MAX_PORT_NUMBER) {
            throw new IllegalArgumentException("Invalid start port: " + port);
        }

        ServerSocket ss = null;
        DatagramSocket ds = null;
        try {
            // Both a TCP listener and a UDP socket must bind; if either bind fails with
            // IOException the port counts as in use and true is returned after cleanup.
            ss = new ServerSocket(port);
            ss.setReuseAddress(true);
            ds = new DatagramSocket(port);
            ds.setReuseAddress(true);
            // Reached only when both binds succeed; the finally block still closes both sockets
            // before false is returned.
            return false;
        } catch (IOException e) {
        } finally {
            if (ds != null) {
                ds.close();
            }

            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e) {
                    /* should not be thrown */
                }
            }
        }

        return true;
    }

    public static String execCommandTerminal(String command) throws ExceptionInvalidState {
        return ToolSystem.execCommandTerminal(null, command);
    }

    public static String execCommandTerminal(File execDir, String... command) throws ExceptionInvalidState {
        try {
            // The shell and its flag take the first two slots and the caller's arguments follow,
            // e.g. {"ls -l"} becomes {"/bin/bash", "-c", "ls -l"} off Windows; with -c only the
            // first following argument is the script.
            String[] commands = new String[command.length + 2];
            if (!isWindows()) {
                commands[0] = "/bin/bash";
                commands[1] = "-c";
            } else {
                commands[0] = "powershell.exe";
                commands[1] = "/c";
            }
            System.arraycopy(command, 0, commands, 2, command.length);
            // Standard output is discarded, so a command that writes a lot there cannot block on a
            // full pipe, and the returned text is what the process wrote to stderr.
            ProcessBuilder builder = new ProcessBuilder(commands).redirectOutput(ProcessBuilder.Redirect.DISCARD);
            // With a null directory the child inherits the current working directory.
            if (execDir != null) {
                builder.directory(execDir);
            }
            Process process = builder.start();

            // Each stderr line is echoed to standard output and appended to the gobbler buffer,
            // which becomes the result or the error detail.
            StreamGobbler stream = new StreamGobbler(process.getErrorStream(), System.out::println);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<?> gobbler = executor.submit(stream);
            // shutdown only stops new submissions; the gobbler already submitted keeps running and
            // the executor's thread ends when it finishes.
            executor.shutdown();
            // Blocks until the process exits; an interrupt here lands in the InterruptedException
            // handler below.
            int exitCode = process.waitFor();

            // Waits up to 50 seconds for the gobbler to finish reading after exit.
            try {
                gobbler.get(50, TimeUnit.SECONDS);
            } catch (TimeoutException ex) {
                /* returns what was read so far */
            }
            // A non-zero exit throws with the command array and the captured stderr text instead
            // of returning that text.
            if (exitCode != 0) {
                throw new ExceptionInvalidState("E.GEN.000054", new Object[]{command, stream.getBuffer().toString()});
            }
            return stream.getBuffer().toString();
        } catch (InterruptedException | ExecutionException ex) {
            TLogger.get(ToolSystem.class).error(ex);
            throw new ExceptionInvalidState("E.GEN.000054", new Object[]{command, ex.getMessage()});

        } catch (IOException ex) {
            TLogger.get(ToolSystem.class).error(ex);
            throw new ExceptionInvalidState("E.GEN.000054", new Object[]{command, ex.getMessage()});
        }
    }

    public static int getMaxThreads() {
        int max = Runtime.getRuntime().availableProcessors();
        // Keeps the result at least one so callers sizing thread pools never get zero.
        if (max == 0) {
            max = 1;
        }
        return max;
    }
}
