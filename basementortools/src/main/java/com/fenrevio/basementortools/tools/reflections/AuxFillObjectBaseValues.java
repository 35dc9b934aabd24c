/*
 * Fills every writable bean property of an object with sample values, recursing into nested
 * objects and collections. fillWithBaseValues introspects the class and hands each property that
 * has a setter to setIt. setIt either takes a sample from the defaults map, sets a new collection
 * holding one filled element, or creates a new instance and fills it by calling fillWithBaseValues
 * again. Every write goes through ToolReflections.setIt.
 */
package com.fenrevio.basementortools.tools.reflections;

import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

class AuxFillObjectBaseValues {

    /**
     * The defaults map is rebuilt on every call, recursive ones included, so the date samples take
     * the time of each call. Properties without a setter are skipped, such as the read-only
     * "class" property that comes from getClass.
     */
    void fillWithBaseValues(Object to) throws ExceptionReflection {
        try {
            HashMap<Class, Object> defValues = getDefValues();
            BeanInfo b = Introspector.getBeanInfo(to.getClass());
            for (PropertyDescriptor prop : b.getPropertyDescriptors()) {
                if (prop.getWriteMethod() != null) {
                    setIt(to, prop, defValues);
                }
            }
        } catch (IntrospectionException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Samples are 1 for the numeric types, "Something", true, 'A', and the current time for the
     * three date types. Both the wrapper class and the primitive TYPE are keyed. A type that
     * ToolReflections.isPrimitive accepts but this map lacks gets null from get.
     */
    private HashMap<Class, Object> getDefValues() {
        HashMap<Class, Object> defValues = new HashMap<>();
        defValues.put(Double.class, 1d);
        defValues.put(Double.TYPE, 1d);
        defValues.put(Integer.class, 1);
        defValues.put(Integer.TYPE, 1);
        defValues.put(Float.class, 1f);
        defValues.put(Float.TYPE, 1f);
        defValues.put(Short.class, (short) 1);
        defValues.put(Short.TYPE, (short) 1);
        defValues.put(Long.class, (long) 1);
        defValues.put(Long.TYPE, (long) 1);
        defValues.put(String.class, "Something");
        defValues.put(Boolean.class, true);
        defValues.put(Boolean.TYPE, true);
        defValues.put(Character.class, 'A');
        defValues.put(Character.TYPE, 'A');
        defValues.put(Date.class, new Date());
        defValues.put(Timestamp.class, new Timestamp(new Date().getTime()));
        defValues.put(java.sql.Date.class, new java.sql.Date(new Date().getTime()));
        return defValues;
    }


    private void setIt(Object to, PropertyDescriptor prop, HashMap<Class, Object> defValues) throws ExceptionReflection, IntrospectionException {
        Class type = prop.getPropertyType();
        if (ToolReflections.isPrimitive(type)) {
            Object value = defValues.get(type);
            ToolReflections.setIt(prop.getWriteMethod(), to, value);
        } else if (ToolReflections.isCollection(type)) {
            Collection inst = null;
            if (List.class.isAssignableFrom(type)) {
                inst = new LinkedList<>();
            } else if (Set.class.isAssignableFrom(type)) {
                inst = new HashSet<>();
            }
            ToolReflections.setIt(prop.getWriteMethod(), to, inst);
            // The element type is taken from the property's raw type; when it is known and there is
            // an instance, one element is created, added and then filled.
            type = ToolReflections.getGenericTypeClass(type);
            if (type != null && inst != null) {
                try {
                    Object ob = type.newInstance();
                    inst.add(ob);
                    fillWithBaseValues(ob);
                } catch (InstantiationException ex) {
                    throw new ExceptionReflection(ex);
                } catch (IllegalAccessException ex) {
                    throw new ExceptionReflection(ex);
                }
            }
        } else {
            //set classe nova
            try {
                // Needs an accessible no-argument constructor, and failures surface as
                // ExceptionReflection. The instance is set on the owner before it is filled, so
                // the owner already holds it if filling then throws.
                Object inst = type.newInstance();
                ToolReflections.setIt(prop.getWriteMethod(), to, inst);
                fillWithBaseValues(inst);
            } catch (InstantiationException ex) {
                throw new ExceptionReflection(ex);
            } catch (IllegalAccessException ex) {
                throw new ExceptionReflection(ex);
            }
        }
    }
}
