/*
 * Checks that names are pulled from DDL text in upper case and that error text is classified into
 * an EnumConstQueryStatus constant.
 */
package com.fenrevio.basementortools.tools.database;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ToolDatabaseTest {

    @Test
    void namesFromDdl() {
        // Lower-case DDL comes back with the name in upper case.
        assertEquals("CLIENTE", ToolDatabase.extractTableName("create table cliente (id int)"));
        assertEquals("G1", ToolDatabase.extractGeneratorName("CREATE SEQUENCE g1"));
        assertEquals("PK_T", ToolDatabase.extractPrimaryKeyName("CREATE TABLE T (ID INT, CONSTRAINT PK_T PRIMARY KEY (ID))"));
        assertEquals(4, ToolDatabase.getConstraintLength("CREATE TABLE T (ID INT, CONSTRAINT PK_T PRIMARY KEY (ID))"));
    }

    @Test
    void errorTextIsClassified() {
        // Classification accepts an exception or a plain message. Text that matches no known
        // pattern gives the unknown-problem status.
        assertEquals(ToolDatabase.EnumConstQueryStatus.QUERY_FIELD_ALREADY_EXISTS,
                ToolDatabase.getDatabaseErrorMessage(new Exception("Column X already exists")));
        assertEquals(ToolDatabase.EnumConstQueryStatus.QUERY_PROBLEMA_DESCONHECIDO_ERRO,
                ToolDatabase.getDatabaseErrorMessage("nada a ver"));
    }
}
