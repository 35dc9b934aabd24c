/*
 * Pulls object names out of DDL text with regular expressions, and maps database error messages to
 * status codes. Each extract method upper-cases the SQL and returns group 1 of the first match, so
 * names always come back upper-case. getConstraintLength chains these extract methods in a fixed
 * order to measure the name a statement defines. The nested enum pairs each status code with a
 * description and with a message fragment that getDatabaseErrorMessage searches for.
 */
package com.fenrevio.basementortools.tools.database;

import com.fenrevio.basementortools.tools.exception.ToolException;
import com.fenrevio.basementortools.tools.methods.ToolMethods;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolDatabase {

    public static String extractForeignKeyName(String sql) {
        if (!ToolMethods.isStrWithData(sql)) {
            return null;
        }
        // Because of this upper-casing, "alter table t add constraint fk_x foreign key (a)" yields
        // FK_X. Only \w characters are captured, so a quoted name gives no match and the method
        // returns null.
        sql = sql.toUpperCase();
        String regex = "(?i)CONSTRAINT\\s+(\\w+)\\s+FOREIGN\\s+KEY";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sql);

        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public static String extractPrimaryKeyName(String sql) {
        if (!ToolMethods.isStrWithData(sql)) {
            return null;
        }
        sql = sql.toUpperCase();
        String regex = "(?i)CONSTRAINT\\s+(\\w+)\\s+PRIMARY\\s+KEY";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sql);

        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public static String extractUniqueKeyName(String sql) {
        if (!ToolMethods.isStrWithData(sql)) {
            return null;
        }
        sql = sql.toUpperCase();
        String regex = "(?i)CONSTRAINT\\s+(\\w+)\\s+UNIQUE";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sql);

        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public static String extractTableName(String sql) {
        if (!ToolMethods.isStrWithData(sql)) {
            return null;
        }
        sql = sql.toUpperCase();
        String regex = "(?i)CREATE\\s+TABLE\\s+(\\w+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sql);

        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public static String extractGeneratorName(String sql) {
        if (!ToolMethods.isStrWithData(sql)) {
            return null;
        }
        sql = sql.toUpperCase();
        // Either keyword counts, so both CREATE GENERATOR G1 and CREATE SEQUENCE G1 yield G1.
        String regex = "(?i)CREATE\\s+(?:GENERATOR|SEQUENCE)\\s+(\\w+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sql);

        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Statuses are tried in declaration order, and the first whose errorStr
     * ToolException.findMessage finds in the exception wins. When none matches, the
     * unknown-problem status is returned.
     */
    public static EnumConstQueryStatus getDatabaseErrorMessage(Exception ex) {
        for (EnumConstQueryStatus val : EnumConstQueryStatus.values()) {
            if (ToolException.findMessage(ex, val.getErrorStr())) {
                return val;
            }
        }
        return EnumConstQueryStatus.QUERY_PROBLEMA_DESCONHECIDO_ERRO;
    }

    /**
     * Runs the same declaration-order search as the exception overload, but over a stack trace
     * already rendered to text.
     */
    public static EnumConstQueryStatus getDatabaseErrorMessage(String stackTrace) {
        for (EnumConstQueryStatus val : EnumConstQueryStatus.values()) {
            if (ToolException.findMessage(stackTrace, val.getErrorStr())) {
                return val;
            }
        }
        return EnumConstQueryStatus.QUERY_PROBLEMA_DESCONHECIDO_ERRO;
    }

    /**
     * The search order decides the result: foreign key first, then generator or sequence, primary
     * key, unique constraint and finally table name. The length of the first non-empty name is
     * returned. For CREATE TABLE T (ID INT, CONSTRAINT PK_T PRIMARY KEY (ID)) the result is 4, the
     * length of PK_T, not 1 for T. Null or empty input, or a statement defining none of these,
     * gives 0.
     */
    public static Integer getConstraintLength(String query) {
        if (!ToolMethods.isStrWithData(query)) {
            return 0;
        }
        String constraint = extractForeignKeyName(query);
        if (ToolMethods.isStrWithData(constraint)) {
            return constraint.length();
        }
        constraint = extractGeneratorName(query);
        if (ToolMethods.isStrWithData(constraint)) {
            return constraint.length();
        }
        constraint = extractPrimaryKeyName(query);
        if (ToolMethods.isStrWithData(constraint)) {
            return constraint.length();
        }
        constraint = extractUniqueKeyName(query);
        if (ToolMethods.isStrWithData(constraint)) {
            return constraint.length();
        }
        constraint = extractTableName(query);
        if (ToolMethods.isStrWithData(constraint)) {
            return constraint.length();
        }
        return 0;
    }

    /**
     * Status codes for DDL execution. Each has a description, used by toString, and a fragment of
     * database error text that identifies it.
     */
    public enum EnumConstQueryStatus {

        QUERY_FIELD_ALREADY_EXISTS((short) 5, "Campo ja existe", "already exists"),
        QUERY_DUPLICATE_VALUE((short) 6, "Valor ja existe", "duplicate value"),
        QUERY_VIOLATION_PRIMARY((short) 7, "Campo ja existe", "violation of PRIMARY or UNIQUE KEY constraint"),
        QUERY_NOT_FOUND((short) 8, "Exclusao de Campo/Procedure/Trigger que nao existe ou ja foi excluido", "not found"),
        QUERY_NOT_EXISTS((short) 9, "Exclusao de Campo/Procedure/Trigger que nao existe ou ja foi excluido", "not exist"),
        QUERY_PROBLEMA_DESCONHECIDO_ERRO((short) 3, "Avaliar Erro", ""),
        QUERY_OK((short) 1, "", "");

        private final short value;
        private final String descricao;
        private final String errorStr;

        private EnumConstQueryStatus(short valor, String descricao, String errorStr) {
            value = valor;
            this.descricao = descricao;
            this.errorStr = errorStr;
        }

        public short getValue() {
            return value;
        }

        /**
         * Matching compares string forms, so the Short 5, the Integer 5 and the string "5" all
         * resolve to QUERY_FIELD_ALREADY_EXISTS. Null or an unknown code falls back to
         * QUERY_PROBLEMA_DESCONHECIDO_ERRO.
         */
        public static EnumConstQueryStatus get(Object value) {
            for (EnumConstQueryStatus status : EnumConstQueryStatus.values()) {
                if (String.valueOf(value).equalsIgnoreCase(String.valueOf(status.getValue()))) {
                    return status;
                }
            }
            return EnumConstQueryStatus.QUERY_PROBLEMA_DESCONHECIDO_ERRO;
        }

        @Override
        public String toString() {
            return this.getDescricao();
        }

        public String getDescricao() {
            return descricao;
        }

        public String getErrorStr() {
            return errorStr;
        }

    }

}
