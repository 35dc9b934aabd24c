/*
 * Static helpers for value objects: hash codes built with HashCodeBuilder, equality that compares
 * the two objects' id property through reflection, and toString variants that pass a mask and
 * values to ToolStringFormater.
 */
package com.fenrevio.basementortools.tools.vo;

import com.fenrevio.basementortools.tools.stringformat.ToolStringFormater;
import com.fenrevio.basementortools.tools.vo.equals.IdProperty;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ToolBaseMethodsVO {

    public static int hashCode(Number id) {
        return new HashCodeBuilder().append(id).toHashCode();
    }

    public static int hashCode(Object... data) {
        HashCodeBuilder builder = new HashCodeBuilder();
        // Values are appended in order, so the same values in a different order usually give a
        // different hash.
        for (Object object : data) {
            builder.append(object);
        }
        return builder.toHashCode();
    }

    public static int hashCode(String id) {
        return new HashCodeBuilder().append(id).toHashCode();
    }

    public static boolean equalsVO(Object ob1, Object ob2) {
        try {
            if ((ob1 == null) || (ob2 == null)) {
                return false;
            }

            Class cl1 = ob1.getClass();
            Class cl2 = ob2.getClass();
            // The check runs one way: ob2 must be ob1's class or a subclass of it, so
            // equalsVO(child, parent) is false while equalsVO(parent, child) can be true.
            if (!cl1.isAssignableFrom(cl2)) {
                return false;
            }
            cl1 = ob1.getClass();

            IdProperty id = (IdProperty) cl1.getAnnotation(IdProperty.class);
            // The id property defaults to identificador unless the class carries IdProperty. The
            // name becomes a getter by capitalising its first letter, so codigo becomes getCodigo.
            String name = "identificador";
            if (id != null) {
                name = id.name();
            }
            name = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);

            final Method getID = ob1.getClass().getMethod(name);

            Object value1 = getID.invoke(ob1);
            Object value2 = getID.invoke(ob2);

            if ((value1 == null) && (value2 == null)) {
                // Two objects whose ids are both null are equal only when they are the same
                // instance.
                return ob1 == ob2;
            }

            return new EqualsBuilder().append(value1, value2).isEquals();
        } catch (Exception ex) {
            // A missing or failing getter, or an empty name in IdProperty, ends up here and is
            // rethrown as an unchecked exception.
            Logger.getLogger(ToolBaseMethodsVO.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }

    public static String toString(String mask, Object... values) {
        return ToolStringFormater.format(mask, values);
    }

    public static String toString(Object... values) {
        return toString("{0}", values);
    }

}
