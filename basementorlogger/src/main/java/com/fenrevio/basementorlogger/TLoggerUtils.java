/*
 * Resolves the log file path as log/touch_log_app.log under the JVM working directory, without
 * creating it.
 */
package com.fenrevio.basementorlogger;

import java.io.File;

public class TLoggerUtils {

    public static File getLogFile(){
        File log = new File(System.getProperty("user.dir") + File.separator + "log" + File.separator + "touch_log_app.log");
        return log;
    }

}
