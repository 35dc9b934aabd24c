/*
 * Maps a dotted property path on a JPA-annotated entity class to the database name of its last
 * segment. getFieldDatabase walks the path and reads @Column or @JoinColumn from each segment's
 * getter or field. For entity or collection segments it moves on to the related entity class and
 * lets getFieldCasosEspeciais supply join-table or mappedBy names. The result is a column name,
 * "TABLE/col;" for a join table, or "TABLE/column" for a mappedBy relation.
 */
package com.fenrevio.basementortools.tools.reflections;

import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.persistence.Column;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

public class AuxHibernate {

    public String getFieldDatabase(Class classe, String fullPathAtributo) throws ExceptionReflection {
        StringTokenizer sk = new StringTokenizer(fullPathAtributo, ".");
        Field f;
        Method m;
        String db = null;
        while (sk.hasMoreElements()) {
            db = null;
            String tk = sk.nextToken();
            //pega campo
            f = ToolReflections.getField(classe, tk);
            //pega metodo get
            m = ToolReflections.getMethodGet(f, classe);

            OneToOne oneToOne = null;
            OneToMany oneToMany = null;
            JoinTable joinTable = null;

            // Getter annotations win; the field's own annotations are read only if the getter
            // gives no column name, and then only for relation annotations the getter lacks.
            if (m != null) {
                db = getFieldColumnDb(m);
                oneToOne = m.getAnnotation(OneToOne.class);
                oneToMany = m.getAnnotation(OneToMany.class);
                joinTable = m.getAnnotation(JoinTable.class);
            }
            if (db == null) {
                db = getFieldColumnDb(f);
                oneToOne = oneToOne != null ? oneToOne : f.getAnnotation(OneToOne.class);
                oneToMany = oneToMany != null ? oneToMany : f.getAnnotation(OneToMany.class);
                joinTable = joinTable != null ? joinTable : f.getAnnotation(JoinTable.class);
            }
            // classe is replaced here so that the next token is looked up on the related entity
            // rather than the starting class.
            if (!ToolReflections.isPrimitive(f.getType())) {
                //entity/collection 
                try {
                    classe = ToolReflections.getHibernateEntityClass(f);
                    String ret = getFieldCasosEspeciais(classe, m, f, oneToOne, oneToMany, joinTable);
                    if (ret != null) {
                        db = ret;
                    }
                } catch (ClassNotFoundException ex) {
                    throw new ExceptionReflection(ex);
                }
            } else {
                if (ToolReflections.isPrimitive(f.getType()) && db == null) {
                    db = tk;
                }
            }
        }
        return db;
    }

    private String getFieldColumnDb(Method met) {
        Column column = met.getAnnotation(Column.class);
        if (column != null) {
            return column.name();
        } else {
            JoinColumn join = met.getAnnotation(JoinColumn.class);
            if (join != null) {
                return join.name();
            }
        }
        return null;
    }

    private String getFieldColumnDb(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            return column.name();
        } else {
            JoinColumn join = field.getAnnotation(JoinColumn.class);
            if (join != null) {
                return join.name();
            }
        }
        return null;
    }

    private String getFieldCasosEspeciais(Class base, Method m, Field f, OneToOne oneToOne, OneToMany oneToMany, JoinTable joinTable) throws ExceptionReflection, ClassNotFoundException {
        String db = null;
        if (joinTable != null) {
            db = joinTable.name();
            db += "/";
            JoinColumn[] joins = joinTable.joinColumns();
            for (JoinColumn join : joins) {
                db += join.name() + ";";
            }
            return db;
        }
        // mappedBy defaults to an empty string, which marks the owning side and is skipped.
        String mappedBy = null;
        if (oneToOne != null) {
            mappedBy = oneToOne.mappedBy();
        }
        // When both annotations are present, oneToMany's mappedBy wins because it is assigned
        // last.
        if (oneToMany != null) {
            mappedBy = oneToMany.mappedBy();
        }
        if (mappedBy != null && !mappedBy.isEmpty()) {
            Class type = null;
            if (m != null) {
                type = ToolReflections.getHibernateEntityClass(m);
            }
            if (type == null) {
                if (f != null) {
                    type = ToolReflections.getHibernateEntityClass(f);
                }
            }
            // mappedBy names a field on the related entity. Its column comes from that field's
            // getter or the field itself, giving for example "ITEM/PEDIDO_ID", or just "ITEM/"
            // when neither is annotated.
            f = ToolReflections.getField(type, mappedBy);
            m = ToolReflections.getMethodGet(f, type);
            db = getTableName(type);
            db += "/";
            String field = null;
            if (m != null) {
                field = getFieldColumnDb(m);
            }
            if (field == null) {
                field = getFieldColumnDb(f);
            }
            if (field != null) {
                db += field;
            }
        }
        return db;
    }

    public String getTableName(Class type) {
        Table t = (Table) type.getAnnotation(Table.class);
        if (t != null) {
            return t.name();
        }
        return type.getSimpleName().toUpperCase();
    }
    
}
