/*
 * Reads and writes an entity's JPA id and version through reflection, first resolving a Hibernate
 * proxy to its real class with Hibernate.getClass. getIdFromEntity and getVersionEntity invoke the
 * first method that ToolReflections reports for @Id or @Version, while setVersion finds the
 * @Version method itself and calls the setter of the matching name. Versions pass as milliseconds
 * or plain numbers: getVersionEntity turns Date versions into a millisecond string, and setVersion
 * builds a Date back from the same long, so the pair round-trips. Reflection failures are rethrown
 * as ExceptionReflection.
 */
package com.fenrevio.basementortools.tools.hibernate;

import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementortools.tools.reflections.ToolReflections;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.persistence.Id;
import javax.persistence.Version;

import org.hibernate.Hibernate;

public class ToolHibernate {

    //pega o id da entidade
    public static Serializable getIdFromEntity(Object entity) throws ExceptionReflection {
        if (entity == null) {
            return null;
        }
        Class<?> entityClass = Hibernate.getClass(entity);
        List<Method> found = ToolReflections.getGetMethodsWithAnnotation(entityClass, Id.class);
        // With no annotated method found, null is returned; with several, only the first one
        // counts.
        if ((found != null) && (!found.isEmpty())) {
            Method mh = found.get(0);
            try {
                return (Serializable) mh.invoke(entity);
            } catch (IllegalAccessException ex) {
                throw new ExceptionReflection(ex);
            } catch (IllegalArgumentException ex) {
                throw new ExceptionReflection(ex);
            } catch (InvocationTargetException ex) {
                throw new ExceptionReflection(ex);
            }
        }
        return null;
    }

    //pega a versão da entidade
    public static String getVersionEntity(Object entity) throws ExceptionReflection {

        if (entity == null) {
            return null;
        }

        Class<?> entityClass = Hibernate.getClass(entity);

        List<Method> found = ToolReflections.getGetMethodsWithAnnotation(entityClass, Version.class);

        if ((found != null) && (!found.isEmpty())) {

            Method mh = found.get(0);

            try {
                // A null version reads as "0"; an Integer 3 gives "3".
                Object obj = (Serializable) mh.invoke(entity);
                if (obj != null) {
                    // Timestamp is a Date, so both branches end as epoch milliseconds, and the
                    // string is that number, for example "1500".
                    if (obj instanceof Timestamp) {
                        obj = ((Timestamp) obj).getTime();
                    }
                    if (obj instanceof Date) {
                        obj = ((Date) obj).getTime();
                    }
                    return String.valueOf(obj);
                }
                return String.valueOf(0L);
            } catch (IllegalAccessException ex) {
                throw new ExceptionReflection(ex);
            } catch (IllegalArgumentException ex) {
                throw new ExceptionReflection(ex);
            } catch (InvocationTargetException ex) {
                throw new ExceptionReflection(ex);
            }
        }
        return null;
    }

    //pega método de populate da versão na entidade
    public static void setVersion(Object entity, Long versionEntity) throws ExceptionReflection {
        if (entity == null) {
            return;
        }
        Class<?> entityClass = Hibernate.getClass(entity);
        // Only public methods, inherited ones included, are scanned, and only an annotation on the
        // method itself is seen, not one on a field.
        Method[] mhs = entityClass.getMethods();
        Method found = null;
        for (Method tmp : mhs) {
            if (tmp.getAnnotation(Version.class) != null) {
                found = tmp;
                break;
            }
        }

        if (found != null) {
            String name = found.getName();
            Class<?> version = found.getReturnType();
            // Turns the getter name into its setter, e.g. getVersao into setVersao; the setter
            // must take exactly the getter's return type, or NoSuchMethodException follows.
            name = name.replaceFirst("get", "set");
            Object toSet = null;
            try {
                found = entityClass.getMethod(name, (new Class[]{found.getReturnType()}));
                if (version.equals(Timestamp.class)) {
                    toSet = new Timestamp(versionEntity);
                } else if (version.equals(Date.class)) {
                    toSet = new Date(versionEntity);
                } else if (version.equals(Integer.class) || version.equals(int.class)) {
                    // intValue keeps the low 32 bits, so 4294967297L would arrive as 1.
                    toSet = versionEntity.intValue();
                } else {
                    // Long and long take the value as it is; any other type ends in ExceptionReflection.
                    toSet = versionEntity;
                }
                found.invoke(entity, toSet);
            } catch (IllegalAccessException ex) {
                throw new ExceptionReflection(ex);
            } catch (IllegalArgumentException ex) {
                throw new ExceptionReflection(ex);
            } catch (InvocationTargetException ex) {
                throw new ExceptionReflection(ex);
            } catch (NoSuchMethodException ex) {
                throw new ExceptionReflection(ex);
            }
        }
    }

}
