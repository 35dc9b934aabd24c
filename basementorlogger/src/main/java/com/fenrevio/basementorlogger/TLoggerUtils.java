package com.fenrevio.basementorlogger;

import java.io.File;

public class TLoggerUtils {

    public static File getLogFile(){
        return new File(System.getProperty("user.dir") + File.separator + "log" + File.separator + "touch_log_app.log");
    }

}
