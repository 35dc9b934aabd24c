package com.fenrevio.basementortools.tools.methods;

import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementorlogger.TLogger;
import com.fenrevio.basementortools.tools.reflections.ToolReflections;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Version;

import org.hibernate.annotations.Cascade;
import org.hibernate.proxy.HibernateProxy;

/**
 * Walks an object graph through its JavaBean properties and fills null values with defaults. A
 * null collection property gets an empty LinkedList. A null property whose type ToolReflections
 * treats as primitive, counting Date, String, Timestamp and java.sql.Date among those types, gets
 * the value from ToolReflections.getDefValue. Associations whose JPA or Hibernate cascade includes
 * ALL, MERGE or PERSIST are followed recursively. The visited set lives as long as the instance,
 * so calling it again on the same instance skips objects it has already seen. Reflection failures
 * are logged and rethrown as ExceptionReflection.
 */
class AuxSetDefaultValuesWhenNull {

    /**
     * Objects already filled in this walk, by identity, so that entities cascading to each other
     * are visited once.
     */
    private final Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * A null collection gives null. Otherwise each element goes through the single-object
     * overload, and the same collection is returned.
     */
    public Object setDefaultValuesWhenNull(Collection objectList) throws ExceptionReflection {
        if (objectList == null) {
            return null;
        }
        Iterator i = objectList.iterator();
        while (i.hasNext()) {
            Object object = i.next();
            setDefaultValuesWhenNull(object);
        }
        return objectList;
    }

    public Object setDefaultValuesWhenNull(Object object) throws ExceptionReflection {
        if (object == null) {
            return null;
        }
        // Values of primitive-like types and Date have no properties to fill, so they are returned
        // as they are.
        if (ToolReflections.isPrimitive(object.getClass(), Arrays.asList(Date.class))) {
            return object;
        }
        // The visited check comes before introspection, so a cycle stops here.
        if (!visited.add(object)) {
            return object;
        }
        try {
            Class clazz = object.getClass();
            // A Hibernate proxy is introspected through its persistent class, so getters, setters
            // and fields are looked up on the entity class itself rather than on the proxy class.
            if (object instanceof HibernateProxy) {
                clazz = ((HibernateProxy) object).getHibernateLazyInitializer().getPersistentClass();
            }
            // Introspector also reports the read-only "class" property, which checkProperty skips
            // because it has no setter.
            BeanInfo bInfo = Introspector.getBeanInfo(clazz);
            PropertyDescriptor[] modelProps = bInfo.getPropertyDescriptors();
            for (PropertyDescriptor p : modelProps) {
                checkProperty(clazz, object, p);
            }
            return object;
        } catch (IntrospectionException ex) {
            TLogger.get(getClass()).error(ex);
            throw new ExceptionReflection(ex);
        } catch (IllegalAccessException ex) {
            TLogger.get(getClass()).error(ex);
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            TLogger.get(getClass()).error(ex);
            throw new ExceptionReflection(ex);
        } catch (ClassNotFoundException ex) {
            TLogger.get(getClass()).error(ex);
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * A property is handled only when it has both a getter and a setter and ToolReflections finds
     * a field of the same name on baseClass. The association checks run first: a cascading
     * association is recursed into and never defaulted. A property without such a cascade,
     * including a non-cascading association, falls through to checkField.
     */
    private void checkProperty(final Class baseClass, final Object obj, PropertyDescriptor p) throws
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, ExceptionReflection, ClassNotFoundException {
        if (p.getReadMethod() == null || p.getWriteMethod() == null) {
            return;
        }
        Method read = p.getReadMethod();
        Method write = p.getWriteMethod();
        // Verifica o Field (caso exista)
        Field field = ToolReflections.getField(baseClass, p.getName());
        if (field == null) {
            return;
        }
        // check Method
        OneToMany oneToManyMethod = read.getAnnotation(OneToMany.class);
        ManyToOne manyToOneMethod = read.getAnnotation(ManyToOne.class);
        OneToOne oneToOneMethod = read.getAnnotation(OneToOne.class);
        ManyToMany manyToManyMethod = read.getAnnotation(ManyToMany.class);
        Cascade cascadeHibernateMethod = read.getAnnotation(Cascade.class);
        // check Field
        OneToMany oneToManyField = field.getAnnotation(OneToMany.class);
        ManyToOne manyToOneField = field.getAnnotation(ManyToOne.class);
        OneToOne oneToOneField = field.getAnnotation(OneToOne.class);
        ManyToMany manyToManyField = field.getAnnotation(ManyToMany.class);
        Cascade cascadeHibernateField = field.getAnnotation(Cascade.class);
        // Each location, getter or field, is paired with the Hibernate Cascade found at that same
        // location.
        if ((oneToManyMethod != null && isCascading(oneToManyMethod.cascade(), cascadeHibernateMethod)) ||
                (oneToManyField != null && isCascading(oneToManyField.cascade(), cascadeHibernateField))) {
            checkObject(obj, read, write);
            return;
        } else if ((manyToOneMethod != null && isCascading(manyToOneMethod.cascade(), cascadeHibernateMethod)) ||
                (manyToOneField != null && isCascading(manyToOneField.cascade(), cascadeHibernateField))) {
            checkObject(obj, read, write);
            return;
        } else if ((oneToOneMethod != null && isCascading(oneToOneMethod.cascade(), cascadeHibernateMethod)) ||
                (oneToOneField != null && isCascading(oneToOneField.cascade(), cascadeHibernateField))) {
            checkObject(obj, read, write);
            return;
        } else if ((manyToManyMethod != null && isCascading(manyToManyMethod.cascade(), cascadeHibernateMethod)) ||
                (manyToManyField != null && isCascading(manyToManyField.cascade(), cascadeHibernateField))) {
            checkObject(obj, read, write);
            return;
        }
        // An Id or Version annotation on the field takes precedence, and the getter's annotation
        // is used only when the field has none.
        Id id = field.getAnnotation(Id.class);
        Version version = field.getAnnotation(Version.class);
        checkField(field, id != null ? id : read.getAnnotation(Id.class), version != null ? version : read.getAnnotation(Version.class), obj, read, write);
    }

    /**
     * JPA cascade types are checked first, then the Hibernate Cascade. For example, cascade =
     * {CascadeType.REFRESH} with no Hibernate Cascade yields false, so the association is not
     * followed.
     */
    private boolean isCascading(CascadeType[] cascade, Cascade cascadeHibernate) throws
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, ExceptionReflection {
        boolean jpaCascading = Arrays.stream(cascade).anyMatch(c -> c == CascadeType.ALL || c == CascadeType.MERGE || c == CascadeType.PERSIST);
        if (jpaCascading) {
            return true;
        }
        if (cascadeHibernate != null && cascadeHibernate.value() != null) {
            return Arrays.stream(cascadeHibernate.value()).anyMatch(c -> c == org.hibernate.annotations.CascadeType.ALL ||
                    c == org.hibernate.annotations.CascadeType.MERGE || c == org.hibernate.annotations.CascadeType.PERSIST);
        }
        return false;
    }

    private void checkField(final Field field, final Id id, final Version version, final Object data, Method read, Method write) throws
            IllegalAccessException, InvocationTargetException, ExceptionReflection, ClassNotFoundException {
        // Identifier and version properties, annotated on the field or on the getter, are left
        // null so the persistence layer keeps handling them.
        if (id != null || version != null) {
            return;
        }
        Class<?> fieldClass = field.getType();
        // The current value is read through the getter, and any non-null value is left untouched.
        Object found = read.invoke(data);
        if (found != null) {
            return;
        }
        // The same exception list is passed to both isPrimitive and getDefValue, so the types it
        // names are classified and defaulted alike.
        List<Class> exceptions = Arrays.asList(Date.class, String.class, Timestamp.class, java.sql.Date.class);
        if (ToolReflections.isCollection(fieldClass)) {
            found = new LinkedList<>();
        } else if (ToolReflections.isPrimitive(fieldClass, exceptions)) {
            found = ToolReflections.getDefValue(fieldClass, exceptions);
        } else {
            // A null property of any other type, such as a non-cascading entity reference, stays
            // null.
            return;
        }
        try {
            write.invoke(data, found);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null association whose getter returns a collection type is replaced by an empty
     * LinkedList. A null single-valued association stays null. A non-null value is walked
     * recursively.
     */
    private void checkObject(final Object obj, Method read, Method write) throws ExceptionReflection,
            IllegalAccessException, InvocationTargetException {
        Object found = read.invoke(obj);
        if (found == null) {
            if (ToolReflections.isCollection(read.getReturnType())) {
                write.invoke(obj, new LinkedList<>());
            }
            return;
        }
        // The instanceof check picks the collection overload. A Map is not a Collection, so it
        // goes through the single-object path.
        if (found instanceof Collection) {
            // An associated value already visited in this walk is returned at once, so two
            // entities that cascade to each other do not recurse without end.
            setDefaultValuesWhenNull((Collection) found);
        } else {
            setDefaultValuesWhenNull(found);
        }
    }

}
