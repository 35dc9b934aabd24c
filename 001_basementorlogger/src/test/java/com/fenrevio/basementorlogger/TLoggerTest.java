package com.fenrevio.basementorlogger;

import com.fenrevio.basementorlogger.impl.Repository;
import com.fenrevio.basementorlogger.model.TouchException;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TLoggerTest {

    @Test
    void errorIsLoggedAndOnlyReportableCodesGoToSentry() {
        TLogger.get(TLoggerTest.class).error("E.N0001 - x");
        TLogger.get(new Object()).error(new RuntimeException("W.ERP.000001 - erp"));
        Repository repository = Repository.getInstance();
        assertFalse(repository.report("E.N0001 - x"));
        assertFalse(repository.report("W.ERP.000001 - erp"));
        assertFalse(repository.report(null));
        assertTrue(repository.report("boom"));
        assertTrue(repository.report("E.GEN.000028 - tarefas"));

        repository.setExceptionsNotReport(List.of(new TouchException("E.GEN.000028")));
        try {
            assertFalse(repository.report("E.GEN.000028 - tarefas"));
            assertTrue(repository.report("E.GEN.000043 - planilha"));
        } finally {
            repository.setExceptionsNotReport(new java.util.ArrayList<>());
        }
    }

    @Test
    void logFileIsUnderUserDir() {
        assertEquals(new File(System.getProperty("user.dir"), "log" + File.separator + "touch_log_app.log"), TLoggerUtils.getLogFile());
    }
}
