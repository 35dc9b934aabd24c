/*
 * Reflection helpers that list getters, setters and fields, read values along dotted property
 * paths, resolve JPA relation target classes and cascade settings, classify value types, and build
 * default or converted values. The class keeps no state; the fixed type sets returned by
 * getPrimitiveClass and its siblings are rebuilt on every call. Path reading runs from
 * getFieldValueFromGetMethod into a loop that hands each segment to invokeMethodFromFieldPath,
 * which fans out over collections and arrays and ends in invokeInternal. Relation lookups check
 * the annotations first and fall back to the generic return type, keeping it only when that class
 * carries @Entity. Table and column names, base-value filling and class-loader scanning are handed
 * to helper classes.
 */
package com.fenrevio.basementortools.tools.reflections;

import com.fenrevio.basementorexceptions.exceptions.impl.parse.ExceptionParseObject;
import com.fenrevio.basementorexceptions.exceptions.impl.reflection.EnumReflection;
import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementorlogger.TLogger;
import com.fenrevio.basementormessages.MessagesBaseMentor;
import com.fenrevio.basementortools.model.reflection.FieldClassInfo;
import com.fenrevio.basementortools.model.reflection.MethodClassInfo;
import com.fenrevio.basementortools.tools.date.ToolDate;
import com.fenrevio.basementortools.tools.methods.TMethods;
import com.fenrevio.basementortools.tools.methods.ToolMethods;
import com.fenrevio.basementortools.tools.formatter.ToolFormatter;
import com.fenrevio.basementortools.tools.number.ToolNumber;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.collection.internal.PersistentBag;
import org.reflections.ReflectionUtils;
import org.reflections.Reflections;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.reflections.util.FilterBuilder;

import static org.reflections.ReflectionUtils.getAllFields;
import static org.reflections.ReflectionUtils.getAllMethods;
import static org.reflections.ReflectionUtils.withAnnotation;
import static org.reflections.ReflectionUtils.withModifier;
import static org.reflections.ReflectionUtils.withParametersCount;
import static org.reflections.ReflectionUtils.withPrefix;

public class ToolReflections {
    /**
     * Collects public, zero-parameter methods whose name starts with "get", which Reflections
     * gathers from the class and its supertypes. Object.getClass matches these filters too, so it
     * is always in the list. The list follows the iteration order of the returned set.
     */
    public static List<Method> getGetMethods(Class inputClass) {
        Set<Method> getters = ReflectionUtils.getAllMethods(inputClass,
                withModifier(Modifier.PUBLIC),
                withPrefix("get"),
                withParametersCount(0));
        return new LinkedList<>(getters);
    }

    /**
     * Collects public one-argument methods starting with "set" from the class and its supertypes,
     * whatever their parameter type, so a setter whose type differs from its getter still matches.
     */
    public static List<Method> getSetMethods(Class inputClass) {
        Set<Method> setters = getAllMethods(inputClass,
                withModifier(Modifier.PUBLIC),
                withPrefix("set"),
                withParametersCount(1));
        return new LinkedList<>(setters);
    }

    public static List<Method> getGetMethodsManagedHibernate(Class inputClass) {
        Set<Method> getters = ReflectionUtils.getAllMethods(inputClass,
                withModifier(Modifier.PUBLIC),
                withPrefix("get"),
                withParametersCount(0));

        List<Method> toRet = new LinkedList<>();
        for (Method mh : getters) {
            addIfNotTransient(mh, toRet);
        }
        return toRet;
    }

    private static void addIfNotTransient(Method mh, List<Method> toRet) {
        if (mh.getAnnotation(Transient.class) != null) {
            return;
        }
        if (!toRet.contains(mh)) {
            toRet.add(mh);
        }
    }

    public static List<Field> getGetFieldsManagedHibernate(Class inputClass) {
        Set<Field> fields = getAllFields(inputClass);
        List<Field> toRet = new LinkedList<>();
        for (Field field : fields) {
            addIfNotTransient(field, toRet);
        }
        return toRet;
    }

    private static void addIfNotTransient(Field field, List<Field> toRet) {
        if (field.getAnnotation(Transient.class) != null) {
            return;
        }
        if (!toRet.contains(field)) {
            toRet.add(field);
        }
    }

    /**
     * Strips the "is" prefix, or else the first three characters, and lower-cases the next one,
     * for example "getNome" becomes "nome" and "isAtivo" becomes "ativo". The name must be longer
     * than the stripped prefix, or charAt(0) throws.
     */
    public static String getFieldName(Method mh) {
        String name = mh.getName();
        StringBuilder sb = new StringBuilder(name);
        sb.delete(0, name.startsWith("is") ? 2 : 3);
        // Only the first remaining character is lower-cased, so "getURL" gives "uRL".
        sb.replace(0, 1, String.valueOf(Character.toLowerCase(sb.charAt(0))));
        return sb.toString();
    }

    public static String getFieldName(Field field) {
        return field.getName();
    }

    /**
     * For a parameterized return type, the first type argument is loaded by its type name, so
     * List<Pessoa> gives Pessoa. Any other return type is returned raw, for example String for
     * getNome. A wildcard or nested generic argument has a type name that Class.forName cannot
     * load, which surfaces as ExceptionReflection.
     */
    public static Class getReturnClass(Method mh) throws ExceptionReflection {
        Type t = mh.getGenericReturnType();
        if (t instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) t;
            for (Type taux : pt.getActualTypeArguments()) {
                String str = taux.getTypeName();
                try {
                    return Class.forName(str);
                } catch (ClassNotFoundException ex) {
                    throw new ExceptionReflection(ex);
                }
            }
        } else {
            return mh.getReturnType();
        }
        return null;
    }

    public static Class getReturnClassHibernate(Method mh) throws ExceptionReflection {
        Type t = mh.getGenericReturnType();
        Class found = null;
        if (t instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) t;
            for (Type taux : pt.getActualTypeArguments()) {
                String str = taux.getTypeName();
                try {
                    found = Class.forName(str);
                } catch (ClassNotFoundException ex) {
                    throw new ExceptionReflection(ex);
                }
            }
        } else {
            found = mh.getReturnType();
        }
        if (found != null && found.getAnnotation(Entity.class) != null) {
            return found;
        }
        return null;
    }

    public static Class getReturnClassHibernate(Field field) throws ClassNotFoundException {
        Type t = field.getGenericType();
        Class found = null;
        if (t instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) t;
            for (Type taux : pt.getActualTypeArguments()) {
                String str = taux.getTypeName();
                found = Class.forName(str);
            }
        } else {
            found = field.getType();
        }
        if (found != null && found.getAnnotation(Entity.class) != null) {
            return found;
        }
        return null;
    }

    /**
     * True when found is compareTo itself or a subtype of it. For example,
     * isInstanceOF(ArrayList.class, List.class) is true and the reverse is false.
     */
    public static boolean isInstanceOF(Class found, Class compareTo) {
        return compareTo.isAssignableFrom(found);
    }

    public static boolean hasCascade(Method mh) {
        OneToMany oneToMany = mh.getAnnotation(OneToMany.class);
        if (oneToMany != null) {
            if (oneToMany.cascade().length > 0) {
                return true;
            }
        }
        ManyToMany manyToMany = mh.getAnnotation(ManyToMany.class);
        if (manyToMany != null) {
            if (manyToMany.cascade().length > 0) {
                return true;
            }
        }

        ManyToOne manyToOne = mh.getAnnotation(ManyToOne.class);
        if (manyToOne != null) {
            if (manyToOne.cascade().length > 0) {
                return true;
            }
        }

        OneToOne oneToOne = mh.getAnnotation(OneToOne.class);
        if (oneToOne != null) {
            if (oneToOne.cascade().length > 0) {
                return true;
            }
        }

        Cascade casc = mh.getAnnotation(Cascade.class);
        if (casc != null) {
            if (casc.value().length > 0) {
                return true;
            }
        }
        return false;
    }

    public static Class getHibernateEntityClass(Method mh) throws ExceptionReflection {
        OneToMany oneToMany = mh.getAnnotation(OneToMany.class);
        if (oneToMany != null) {
            if (oneToMany.targetEntity() != null && !oneToMany.targetEntity().equals(void.class)) {
                return oneToMany.targetEntity();
            }
        }
        ManyToMany manyToMany = mh.getAnnotation(ManyToMany.class);
        if (manyToMany != null) {
            if (manyToMany.targetEntity() != null && !manyToMany.targetEntity().equals(void.class)) {
                return manyToMany.targetEntity();
            }
        }
        ManyToOne manyToOne = mh.getAnnotation(ManyToOne.class);
        if (manyToOne != null) {
            if (manyToOne.targetEntity() != null && !manyToOne.targetEntity().equals(void.class)) {
                return manyToOne.targetEntity();
            }
        }
        OneToOne oneToOne = mh.getAnnotation(OneToOne.class);
        if (oneToOne != null) {
            if (oneToOne.targetEntity() != null && !oneToOne.targetEntity().equals(void.class)) {
                return oneToOne.targetEntity();
            }
        }
        return getReturnClassHibernate(mh);
    }

    /**
     * Resolves a field the same way. The fallback reads the field's generic type and lets
     * ClassNotFoundException through.
     */
    public static Class getHibernateEntityClass(Field field) throws ClassNotFoundException {
        OneToMany oneToMany = field.getAnnotation(OneToMany.class);
        if (oneToMany != null) {
            if (oneToMany.targetEntity() != null && !oneToMany.targetEntity().equals(void.class)) {
                return oneToMany.targetEntity();
            }
        }
        ManyToMany manyToMany = field.getAnnotation(ManyToMany.class);
        if (manyToMany != null) {
            if (manyToMany.targetEntity() != null && !manyToMany.targetEntity().equals(void.class)) {
                return manyToMany.targetEntity();
            }
        }
        ManyToOne manyToOne = field.getAnnotation(ManyToOne.class);
        if (manyToOne != null) {
            if (manyToOne.targetEntity() != null && !manyToOne.targetEntity().equals(void.class)) {
                return manyToOne.targetEntity();
            }
        }
        OneToOne oneToOne = field.getAnnotation(OneToOne.class);
        if (oneToOne != null) {
            if (oneToOne.targetEntity() != null && !oneToOne.targetEntity().equals(void.class)) {
                return oneToOne.targetEntity();
            }
        }
        return getReturnClassHibernate(field);
    }

    public static boolean isPersisted(Method mh) {
        return mh.getAnnotation(Transient.class) == null
                && (mh.getName().startsWith("get"));
    }

    public static boolean isEntity(Method mh) throws ExceptionReflection {
        return getHibernateEntityClass(mh) != null;
    }

    public static boolean isEntity(Class clazz) {
        return clazz.getAnnotation(Entity.class) != null;
    }

    /**
     * Looks up the label by simple class name. When MessagesBaseMentor.getMsg gives null, the key
     * itself is returned, for example "Pessoa".
     */
    public static String getDescName(Class classe) {
        String key = classe.getSimpleName();
        String ret = MessagesBaseMentor.getMsg(key);
        if (ret == null) {
            ret = key;
        }
        return ret;
    }

    /**
     * The key is the property name derived by getFieldName, so getNome looks up "nome" and falls
     * back to it.
     */
    public static String getDescName(Method mh) {
        String key = getFieldName(mh);
        String ret = MessagesBaseMentor.getMsg(key);
        if (ret == null) {
            ret = key;
        }
        return ret;
    }

    /**
     * Uses the field name as the key, with the same fallback to the name when the lookup gives
     * null.
     */
    public static String getDescName(Field field) {
        String ret = MessagesBaseMentor.getMsg(field.getName());
        if (ret == null) {
            ret = field.getName();
        }
        return ret;
    }

    /**
     * Any dotted name is rebased onto the model.vo package by its simple name, for example
     * "x.y.Pessoa" becomes "com.fenrevio.basementor.model.vo.Pessoa". A name without a dot is
     * loaded unchanged. A null name gives null.
     */
    public static Class toModelVOClass(String classe) throws ClassNotFoundException {
        if (classe == null) {
            return null;
        }
        if (classe.lastIndexOf(".") > -1) {
            classe = classe.substring(classe.lastIndexOf(".") + 1);
            classe = "com.fenrevio.basementor.model.vo." + classe;
        }
        return Class.forName(classe);
    }

    public static List<Method> getGetMethodsWithAnnotation(Class aClass, Class anotationClass) {
        Set<Method> getters = ReflectionUtils.getAllMethods(aClass,
                withModifier(Modifier.PUBLIC),
                withAnnotation(anotationClass));
        List<Method> toRet = new LinkedList<>();
        for (Method mh : getters) {
            addIfNotTransient(mh, toRet);
        }
        return toRet;
    }

    public static List<Field> getFieldWithAnnotation(Class aClass, Class anotationClass) {
        Set<Field> fields = ReflectionUtils.getAllFields(aClass,
                withAnnotation(anotationClass));
        return new LinkedList<>(fields);
    }

    /**
     * An empty type list means no filtering by type.
     */
    public static List<FieldClassInfo> getFieldClass(String classe) throws Exception {
        return getFieldClass(classe, new LinkedList());
    }

    /**
     * Only fields declared directly on the named class are examined, not inherited ones. A field
     * is reported when a declared method starting with "get" maps to its name through
     * getFieldName, for example field "nome" with getNome. When tiposRetornos is not empty, the
     * field's declared type must be in it exactly, so a LinkedList field does not match
     * List.class.
     */
    public static List<FieldClassInfo> getFieldClass(String classe, List<Class> tiposRetornos) throws Exception {
        if (classe == null) {
            return new LinkedList<>();
        }
        Class clazz = Class.forName(classe);
        Method[] methodsTemp = clazz.getDeclaredMethods();
        Field[] fields = clazz.getDeclaredFields();
        List<Method> mList = ToolMethods.toList(methodsTemp);
        List<FieldClassInfo> ret = new LinkedList<>();
        for (Field field : fields) {
            // The first matching getter is enough, since only its existence is used.
            Optional<Method> found = mList.stream().filter(i -> {
                return i.getName().startsWith("get") && getFieldName(i).equals(field.getName());
            }).findFirst();
            if (found.isPresent()) {
                if (tiposRetornos.isEmpty() || (tiposRetornos.contains(field.getType()))) {
                    // The label comes from MessagesBaseMentor.getDefMsg on the field name, and the
                    // field type is passed both as its canonical name and as the class.
                    FieldClassInfo f = new FieldClassInfo(MessagesBaseMentor.getDefMsg(field.getName()), field.getName(), field.getType().getCanonicalName(), field.getType());
                    ret.add(f);
                }
            }
        }
        return ret;
    }

    public static List<MethodClassInfo> getMethodClass(String classe) throws Exception {
        return getMethodClass(classe, new LinkedList());
    }

    /**
     * Lists every declared method of the named class whatever its prefix. When tiposRetornos is
     * not empty, only methods whose return type is exactly one of its entries are kept.
     */
    public static List<MethodClassInfo> getMethodClass(String classe, List<Class> tiposRetornos) throws Exception {
        if (classe == null) {
            return new LinkedList<>();
        }
        Method[] methods = Class.forName(classe).getDeclaredMethods();
        List<MethodClassInfo> toRet = new LinkedList<>();
        for (Method mh : methods) {
            if (tiposRetornos.isEmpty() || (tiposRetornos.contains(mh.getReturnType()))) {
                String name = mh.getName();
                // readFieldName drops exactly three characters, so getNome and setNome both give
                // "nome".
                String field = readFieldName(name);
                MethodClassInfo f = new MethodClassInfo(MessagesBaseMentor.getDefMsg(field), field, name);
                toRet.add(f);
            }
        }
        // Sorts by description with String.compareTo, which is case-sensitive, so "Zona" sorts
        // before "ativo".
        Collections.sort(toRet, new Comparator<MethodClassInfo>() {
            @Override
            public int compare(MethodClassInfo o1, MethodClassInfo o2) {
                return o1.getDescricao().compareTo(o2.getDescricao());
            }
        });
        return toRet;
    }

    /**
     * The method must be public and take no arguments. It is looked up on the runtime class of
     * entidade, so entidade must not be null, and a subclass's public getter is found too.
     */
    public static Object getFieldValueFromMethod(String methodName, Object entidade) throws ExceptionReflection {
        try {
            Method m = getMethod(methodName, entidade);
            return getValueFromMethod(m, entidade);
        } catch (NoSuchMethodException ex) {
            throw new ExceptionReflection(ex);
        } catch (SecurityException ex) {
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * A null method or target returns null before invoke. Every reflective failure, including an
     * exception thrown by the getter itself, is rethrown wrapped in ExceptionReflection.
     */
    public static Object getValueFromMethod(Method m, Object entidade) throws ExceptionReflection {
        try {
            if (m == null || entidade == null) {
                return null;
            }
            return m.invoke(entidade);
        } catch (SecurityException ex) {
            throw new ExceptionReflection(ex);
        } catch (IllegalAccessException ex) {
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Class.getMethod finds public methods only, inherited ones included.
     */
    private static Method getMethod(String name, Object entidade) throws NoSuchMethodException, SecurityException {
        return getMethod(name, entidade.getClass());
    }

    private static Method getMethod(String name, Class cl) throws NoSuchMethodException, SecurityException {
        return cl.getMethod(name);
    }

    private static Method getMethodWithParams(String name, Class cl, Class... params) throws NoSuchMethodException, SecurityException {
        return cl.getMethod(name, params);
    }

    public static Object getFieldValueFromGetMethod(String pathField, Object entidade) throws ExceptionReflection {
        return getFieldValueFromGetMethod(pathField, entidade, false);
    }

    /**
     * With validadeNullEntity true, a null entity raises ExceptionReflection with NULL_POINTER.
     * With false it yields null, which is also what the two-argument overload does.
     */
    public static Object getFieldValueFromGetMethod(String pathField, Object entidade, boolean validadeNullEntity) throws ExceptionReflection {
        if ((entidade == null) && validadeNullEntity) {
            throw new ExceptionReflection(EnumReflection.NULL_POINTER, new Object[]{entidade});
        }
        if ((entidade == null) && (!validadeNullEntity)) {
            return null;
        }
        return getFieldValueFromGetMethodInternal(pathField, entidade);
    }

    private static Object getFieldValueFromGetMethodInternal(String pathField, Object entidade) throws ExceptionReflection {
        // Splits the path on dots, so "endereco.cidade.nome" calls getEndereco, then getCidade on
        // its result, then getNome on that.
        StringTokenizer stk = new StringTokenizer(pathField, ".");
        Object value = entidade;
        while (stk.hasMoreTokens()) {
            String next = stk.nextToken();

            // At a Map level the segment is used as a key verbatim, without the "get" prefix, so
            // "dados.total" reads map.get("total") when getDados returns a Map.
            if (value instanceof Map) {
                value = ((Map) value).get(next);
            } else {
                value = invokeMethodFromFieldPath(next, value);
            }

            // The walk stops at the first null, so a missing intermediate object gives null rather
            // than an exception.
            if (value == null) {
                break;
            }
        }
        return value;
    }

    private static Object invokeMethodFromFieldPath(String next, Object value) throws ExceptionReflection {
        // A literal segment "null", in any letter case, resolves to null, which ends the walk in
        // the caller.
        if (next == null || next.equalsIgnoreCase("null")) {
            return null;
        }

        next = next.trim();
        String name = next;
        if ((value != null)
                && (value instanceof Map)) {
            return ((Map) value).get(next);
        }
        // A segment that already starts with "get" is used as the method name unchanged; any other
        // is capitalized, so "nome" becomes getNome.
        if (!name.startsWith("get")) {
            name = "get" + next.substring(0, 1).toUpperCase() + next.substring(1);
        }
        // For a collection, the segment is resolved on each element and an Object[] of the results
        // is returned in iteration order. The next segment then meets an array and takes the array
        // branch below, so paths fan out across nested collections into nested arrays.
        if ((value != null)
                && ((Collection.class.isAssignableFrom(value.getClass())) || (value instanceof PersistentBag))) {
            Collection data = (Collection) value;
            Object[] aux = new Object[data.size()];
            int i = 0;
            for (Object object : data) {
                aux[i++] = invokeMethodFromFieldPath(next, object);
            }
            return aux;
        }
        // Arrays fan out the same way as collections. Each element gets the segment applied on its
        // own, so a null element produces a null slot rather than stopping the walk.
        if ((value != null)
                && value.getClass().isArray()) {
            Object[] temp = (Object[]) value;
            Object[] aux = new Object[temp.length];
            int i = 0;
            for (Object object : temp) {
                aux[i++] = invokeMethodFromFieldPath(next, object);
            }
            return aux;
        }
        // The derived name is used only here. The fan-out branches pass the trimmed segment, so
        // each element derives its own method name.
        return invokeInternal(name, value);
    }

    /**
     * Drops exactly three characters and lower-cases the next one. A name of three characters or
     * fewer throws StringIndexOutOfBoundsException.
     */
    private static String readFieldName(String name) {
        name = name.substring(3);
        name = name.substring(0, 1).toLowerCase() + name.substring(1);
        return name;
    }

    private static Class getAnnotationOneToOne(Method m) {
        OneToOne o = m.getAnnotation(OneToOne.class);
        if (o != null) {
            Class c = o.targetEntity();
            if (c.getClassLoader() != null) {
                return c;
            }
        } else {
            return null;
        }
        return m.getReturnType();
    }

    private static Class getAnnotationManyToOne(Method m) {
        ManyToOne o = m.getAnnotation(ManyToOne.class);
        if (o != null) {
            Class c = o.targetEntity();
            if (c.getClassLoader() != null) {
                return c;
            }
        } else {
            return null;
        }
        return m.getReturnType();
    }

    private static Class getAnnotationOneToMany(Method m) {
        OneToMany o = m.getAnnotation(OneToMany.class);
        if (o != null && m.getGenericReturnType() instanceof ParameterizedType) {
            Class c = o.targetEntity();
            if (c.getClassLoader() != null) {
                return c;
            }
            ParameterizedType p = (ParameterizedType) m.getGenericReturnType();
            if (p.getActualTypeArguments() != null) {
                if (p.getActualTypeArguments()[0] != null) {
                    return (Class) p.getActualTypeArguments()[0];
                }
            }
        } else {
            return null;
        }
        return null;
    }

    public static Class getHibernateReturnType(Method m) {
        return getHibernateReturnType(m, null);
    }

    /**
     * When an array is given, the method is swapped for the last entry in it whose name matches
     * ignoring case, so the annotations are read from that declaration, such as the persistent
     * class's getter.
     */
    public static Class getHibernateReturnType(Method m, Method[] methodsPersintentClass) {
        if (methodsPersintentClass != null) {
            for (Method aux : methodsPersintentClass) {
                if (m.getName().equalsIgnoreCase(aux.getName())) {
                    m = aux;
                }
            }
        }
        // Checks in the order OneToOne, ManyToOne, OneToMany; the first non-null target wins, and
        // the raw return type is the fallback.
        Class cl;
        cl = getAnnotationOneToOne(m);
        if (cl != null) {
            return cl;
        }
        cl = getAnnotationManyToOne(m);
        if (cl != null) {
            return cl;
        }
        cl = getAnnotationOneToMany(m);
        if (cl != null) {
            return cl;
        }
        return m.getReturnType();
    }

    public static boolean hasCascadeAnnotation(Method mh) {
        if (mh == null) {
            return false;
        }
        if (mh.getAnnotation(Cascade.class) != null) {
            return true;
        }
        if (mh.getAnnotation(OneToMany.class) != null) {
            OneToMany one = mh.getAnnotation(OneToMany.class);
            return ((one.cascade() != null) && (one.cascade().length > 0));
        } else if (mh.getAnnotation(OneToOne.class) != null) {
            OneToOne one = mh.getAnnotation(OneToOne.class);
            return ((one.cascade() != null) && (one.cascade().length > 0));
        } else if (mh.getAnnotation(ManyToOne.class) != null) {
            ManyToOne one = mh.getAnnotation(ManyToOne.class);
            return ((one.cascade() != null) && (one.cascade().length > 0));
        }
        return false;
    }

    /**
     * Applies the field form of the same rules and order; a null field gives false.
     */
    public static boolean hasCascadeAnnotation(Field field) {
        if (field == null) {
            return false;
        }

        if (field.getAnnotation(Cascade.class) != null) {
            return true;
        }
        if (field.getAnnotation(OneToMany.class) != null) {
            OneToMany one = field.getAnnotation(OneToMany.class);
            return ((one.cascade() != null) && (one.cascade().length > 0));
        } else if (field.getAnnotation(OneToOne.class) != null) {
            OneToOne one = field.getAnnotation(OneToOne.class);
            return ((one.cascade() != null) && (one.cascade().length > 0));
        } else if (field.getAnnotation(ManyToOne.class) != null) {
            ManyToOne one = field.getAnnotation(ManyToOne.class);
            return ((one.cascade() != null) && (one.cascade().length > 0));
        }
        return false;
    }

    private static boolean hasMethodAnnotation(Method mh, Class classe) {
        if (mh.getAnnotation(classe) != null) {
            return true;
        }
        return false;
    }

    /**
     * Class.getMethods gives public methods only, inherited ones included. A method carrying two
     * of the listed annotations is added once per match. A null class gives an empty array.
     */
    public static Method[] getMethodsWithAnnotation(Class classe, List<Class> to) {
        if (classe == null) {
            return new Method[0];
        }

        Method[] methods = classe.getMethods();
        List<Method> toRet = new LinkedList<>();
        for (Method mh : methods) {
            for (Class ann : to) {
                if (hasMethodAnnotation(mh, ann)) {
                    toRet.add(mh);
                }
            }
        }
        return toRet.toArray(new Method[toRet.size()]);
    }

    /**
     * Each path segment becomes a getter on the current class, and the current class moves to that
     * getter's relation target or its return type. For a one-to-many getter the element type is
     * used, so "enderecos.cidade" steps into the element class before resolving getCidade. The
     * canonical name of the class reached after the last segment is returned, and an empty path
     * returns the starting class's name.
     */
    public static String getClassEntityFromPath(String classe, String fullPathAtributo) throws ExceptionReflection {
        try {
            Class clazz = Class.forName(classe);
            StringTokenizer tokString = new StringTokenizer(fullPathAtributo, ".");
            while (tokString.hasMoreTokens()) {
                String token = tokString.nextToken();
                token = "get" + token.substring(0, 1).toUpperCase() + token.substring(1);
                Method mh = getMethodFromClazz(token, clazz);
                // ManyToOne is tried before OneToOne here, the reverse of getHibernateReturnType.
                // Each of these lookups gives null only when its annotation is absent.
                clazz = getAnnotationManyToOne(mh);
                if (clazz == null) {
                    clazz = getAnnotationOneToOne(mh);
                }
                if (clazz == null) {
                    clazz = getAnnotationOneToMany(mh);
                }
                if (clazz == null) {
                    clazz = mh.getReturnType();
                }
            }
            return clazz.getCanonicalName();
        } catch (ClassNotFoundException ex) {
            throw new ExceptionReflection(ex);
        } catch (NoSuchMethodException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Finds public no-argument methods only, inherited ones included.
     */
    public static Method getMethodFromClazz(String token, Class clazz) throws NoSuchMethodException {
        return (clazz.getMethod(token));
    }

    /**
     * Null or empty input comes back unchanged. "getNome" and "Nome" both give "nome", while
     * "isAtivo" keeps its prefix and gives "isAtivo".
     */
    public static String getFieldNameFromGetMethod(String metodoPesquisa) {
        if (((metodoPesquisa == null)) || (metodoPesquisa.length() == 0)) {
            return metodoPesquisa;
        }
        if (metodoPesquisa.startsWith("get")) {
            metodoPesquisa = metodoPesquisa.substring("get".length());
        }
        metodoPesquisa = metodoPesquisa.substring(0, 1).toLowerCase() + metodoPesquisa.substring(1);
        return metodoPesquisa;
    }

    /**
     * Scans the package with Reflections' default configuration and returns the annotated types in
     * the set's iteration order.
     */
    public static Class<?>[] getClasses(String packageName, Class<? extends Annotation> annotation) throws ExceptionReflection {
        Reflections reflections = new Reflections(packageName);
        Set<Class<? extends Object>> allClasses = reflections.getTypesAnnotatedWith(annotation);
        return allClasses.toArray(new Class[0]);
    }

    /**
     * SubTypesScanner(false) keeps direct subclasses of Object, so plain classes in the package
     * are returned too. Only classes of the package and its sub-packages are scanned.
     */
    public static Class<?>[] getClasses(String packageName) throws ExceptionReflection {
        Reflections reflections = new Reflections(
                new ConfigurationBuilder()
                        .setUrls(ClasspathHelper.forPackage(packageName))
                        .filterInputsBy(new FilterBuilder().includePackage(packageName))
                        .setScanners(new SubTypesScanner(false)
                        ));
        Set<Class<?>> allClasses = reflections.getSubTypesOf(Object.class);
        return allClasses.toArray(new Class[0]);
    }

    /**
     * Runs a class-loader based scan through AuxReflectionPackClasses; its IOException and
     * ClassNotFoundException are rethrown wrapped.
     */
    public static Class<?>[] getClassesFromClassLoader(String packageName) throws ExceptionReflection {
        try {
            return new AuxReflectionPackClasses().getClasses(packageName);
        } catch (ClassNotFoundException ex) {
            throw new ExceptionReflection(ex);
        } catch (IOException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * The package name is passed to Reflections as a prefix, and every scanned type found as a
     * subtype of Object is returned.
     */
    public static Class<?>[] getClassFromPackage(String packageName) throws ExceptionReflection {
        Reflections reflections = new Reflections(packageName,
                new SubTypesScanner(false /* don't exclude Object.class */));

        Set<Class<? extends Object>> allClasses
                = reflections.getSubTypesOf(Object.class);
        return allClasses.toArray(new Class[0]);

    }

    /**
     * Sorts case-insensitively by canonical name so callers get a stable order. A failure is
     * printed to standard error and then rethrown unchanged.
     */
    public static List<Class> getClassFromPackage(String packageName, Class<? extends Annotation> annotation) throws ExceptionReflection {
        try {
            Class<?>[] classes = getClasses(packageName, annotation);
            LinkedList<Class> l = new LinkedList<>(Arrays.asList(classes));
            Collections.sort(l, new Comparator<Class>() {
                @Override
                public int compare(Class o1, Class o2) {
                    return o1.getCanonicalName().compareToIgnoreCase(o2.getCanonicalName());
                }
            });
            return l;
        } catch (ExceptionReflection e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * A null method name or target gives null. A target that lacks the public no-argument method
     * raises ExceptionReflection wrapping NoSuchMethodException, so an unknown path segment fails
     * rather than yielding null.
     */
    private static Object invokeInternal(String next, Object value) throws ExceptionReflection {
        try {
            if (next == null) {
                return null;
            }
            if (value == null) {
                return null;
            }
            Method m = getMethod(next, value);
            if (m == null) {
                return null;
            }
            return m.invoke(value);
        } catch (IllegalAccessException ex) {
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            throw new ExceptionReflection(ex);
        } catch (NoSuchMethodException ex) {
            throw new ExceptionReflection(ex);
        } catch (SecurityException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    public static Number getIdValueFromVOModel(Object objeto) throws ExceptionReflection {
        try {
            if (objeto == null) {
                return null;
            }
            List aux = new LinkedList();
            aux.add(Id.class);
            Method[] found = getMethodsWithAnnotation(objeto.getClass(), aux);
            if (found.length > 0) {
                Method first = found[0];
                return (Number) first.invoke(objeto);
            } else {
                List<Field> fields = getFieldWithAnnotation(objeto.getClass(), Id.class);
                if (fields.isEmpty()) {
                    return null;
                }
                Field f = fields.get(0);
                f.setAccessible(true);
                return (Number) f.get(objeto);
            }

        } catch (IllegalAccessException ex) {
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Uses the same lookup order as getIdValueFromVOModel but returns a name: a getter getId gives
     * "id" through getFieldName, and a field gives its own name.
     */
    public static String getIdPropertyName(Class clazz) throws ExceptionReflection {
        try {
            if (clazz == null) {
                return null;
            }
            List aux = new LinkedList();
            aux.add(Id.class);
            Method[] found = getMethodsWithAnnotation(clazz, aux);
            if (found.length > 0) {
                Method first = found[0];
                return getFieldName(first);
            } else {
                List<Field> fields = getFieldWithAnnotation(clazz, Id.class);
                if (fields.isEmpty()) {
                    return null;
                }
                Field f = fields.get(0);
                f.setAccessible(true);
                return f.getName();
            }

        } catch (IllegalArgumentException ex) {
            throw new ExceptionReflection(ex);
        }

    }

    /**
     * Returns the subtypes of the given interface or class that Reflections finds under the
     * package prefix.
     */
    public static List<Class> getClassesFromInterface(String packageName, Class interfaceClass) {
        Reflections reflections = new Reflections(packageName);
        Set<Class<?>> classes = reflections.getSubTypesOf(interfaceClass);
        return new LinkedList<>(classes);
    }

    /**
     * Reads the first type argument, so a class extending Base<Pessoa, Long> gives Pessoa.
     */
    public static Class getGenericTypeClass(Class<?> clazz) {
        return getGenericTypeClass(clazz, 0);
    }

    /**
     * Returns the class of the type argument at the given index of the
     * generic superclass, or null if that argument is not a class.
     *
     * @param clazz the class whose generic superclass is read
     * @param index the position of the type argument
     * @return the class of the type argument
     */
    public static Class getGenericTypeClass(Class<?> clazz, int index) {
        ParameterizedType p = (ParameterizedType) clazz.getGenericSuperclass();
        if (p == null) {
            return null;
        }
        return getGenericTypeClass(p, index);
    }

    /**
     * Returns the class of the type argument at the given index, or null if
     * that argument is not a class.
     *
     * @param clazz the parameterized type
     * @param index the position of the type argument
     * @return the class of the type argument
     */
    public static Class getGenericTypeClass(ParameterizedType clazz, int index) {
        // An index beyond the number of type arguments throws ArrayIndexOutOfBoundsException.
        Type parameterizedType = clazz.getActualTypeArguments()[index];
        if (parameterizedType instanceof Class) {
            return (Class) parameterizedType;
        } else {
            return null;
        }
    }

    /**
     * A boxed value's runtime class is its wrapper, so isPrimitive(5) matches Integer.class; null
     * gives false.
     */
    public static boolean isPrimitive(Object obj) {
        if (obj == null) {
            return false;
        }
        return isPrimitive(obj.getClass());
    }

    /**
     * Membership is by exact class, so java.sql.Date, a subclass of Date, is not counted, while
     * Date and Timestamp are.
     */
    public static boolean isPrimitive(Class fieldEntityType) {
        return getPrimitiveClass().contains(fieldEntityType);
    }

    /**
     * Classes in exList are excluded even when they are in the set; a null list means no
     * exclusions.
     */
    public static boolean isPrimitive(Class fieldEntityType, List<Class> exList) {
        if (exList == null) {
            exList = new LinkedList<>();
        }
        if (exList.contains(fieldEntityType)) {
            return false;
        }
        return getPrimitiveClass().contains(fieldEntityType);
    }

    /**
     * Matches a canonical name ignoring case or a simple name exactly, so "java.lang.Integer",
     * "Integer" and "int" all match, while "integer" does not.
     */
    public static boolean isPrimitiveByClassName(String fieldEntityType) {
        for (Class clazz : getPrimitiveClass()) {
            if ((clazz.getCanonicalName().equalsIgnoreCase(fieldEntityType))
                    || (clazz.getSimpleName().equals(fieldEntityType))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPrimitiveOrArray(Object obj) {
        if (obj == null) {
            return false;
        }
        return isPrimitiveOrArray(obj.getClass());
    }

    /**
     * Builds a fresh mutable set on every call, so a caller that changes it does not affect later
     * calls. Besides the primitives and their wrappers, the set holds Void, Date, Timestamp and
     * String.
     */
    public static Set<Class<?>> getPrimitiveClass() {
        return new HashSet<>(Arrays.asList(
                Boolean.class, boolean.class,
                Character.class, char.class,
                Byte.class, byte.class,
                Short.class, short.class,
                Integer.class, int.class,
                Long.class, long.class,
                Float.class, float.class,
                Double.class, double.class,
                Void.class, void.class,
                Date.class, Timestamp.class,
                String.class
        ));
    }

    /**
     * Numeric subset of the value types, without Byte and Character.
     */
    public static Set<Class<?>> getPrimitiveClassNumber() {
        return new HashSet<>(Arrays.asList(
                Short.class, short.class,
                Integer.class, int.class,
                Long.class, long.class,
                Float.class, float.class,
                Double.class, double.class));
    }

    /**
     * Integral subset; Byte is not included.
     */
    public static Set<Class<?>> getPrimitiveClassIntNumber() {
        return new HashSet<>(Arrays.asList(
                Short.class, short.class,
                Integer.class, int.class,
                Long.class, long.class));
    }

    /**
     * Holds array classes of the value types, plus Void, void, LocalDate and LocalDateTime as
     * plain classes, which isPrimitiveOrArray also accepts through this set.
     */
    public static Set<Class[]> getPrimitiveClassArray() {
        return new HashSet(Arrays.asList(
                Boolean[].class, boolean[].class,
                Character[].class, char[].class,
                Byte[].class, byte[].class,
                Short[].class, short[].class,
                Integer[].class, int[].class,
                Long[].class, long[].class,
                Float[].class, float[].class,
                Double[].class, double[].class,
                Void.class, void.class,
                Date[].class, Timestamp[].class,
                String[].class,
                LocalDate.class, LocalDateTime.class
        ));
    }

    /**
     * True for the value types, for any enum, and for the classes in getPrimitiveClassArray, which
     * also covers LocalDate and LocalDateTime; null gives false.
     */
    public static boolean isPrimitiveOrArray(Class fieldEntityType) {
        if (fieldEntityType == null) {
            return false;
        }

        if (isPrimitive(fieldEntityType)) {
            return true;
        } else if (fieldEntityType.isEnum()) {
            return true;
        } else {
            return getPrimitiveClassArray().contains(fieldEntityType);
        }
    }

    /**
     * Calls the static values() method that every enum declares, with a null target since the
     * method is static. A type without one raises ExceptionReflection wrapping
     * NoSuchMethodException.
     */
    public static Object[] getValuesEnum(Class<?> type) throws ExceptionReflection {
        try {
            Method method = type.getDeclaredMethod("values");
            return (Object[]) method.invoke(null);
        } catch (IllegalAccessException ex) {
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            throw new ExceptionReflection(ex);
        } catch (NoSuchMethodException ex) {
            throw new ExceptionReflection(ex);
        } catch (SecurityException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Map types do not implement Collection, so isCollection(Map.class) is false.
     */
    public static boolean isCollection(Class fieldType) {
        return Collection.class.isAssignableFrom(fieldType);
    }

    public static boolean hasCascade(Field field, Class parent) throws ExceptionReflection {
        try {
            OneToMany oneToMany = field.getAnnotation(OneToMany.class);
            if (oneToMany != null) {
                if (oneToMany.cascade().length > 0) {
                    return true;
                }
            }
            ManyToMany manyToMany = field.getAnnotation(ManyToMany.class);
            if (manyToMany != null) {
                if (manyToMany.cascade().length > 0) {
                    return true;
                }
            }

            ManyToOne manyToOne = field.getAnnotation(ManyToOne.class);
            if (manyToOne != null) {
                if (manyToOne.cascade().length > 0) {
                    return true;
                }
            }

            OneToOne oneToOne = field.getAnnotation(OneToOne.class);
            if (oneToOne != null) {
                if (oneToOne.cascade().length > 0) {
                    return true;
                }
            }

            Cascade casc = field.getAnnotation(Cascade.class);
            if (casc != null) {
                return true;
            }

            String getterName = getMethodGetName(field);
            Method m = parent.getMethod(getterName);
            return hasCascade(m);

        } catch (NoSuchMethodException ex) {
            throw new ExceptionReflection(ex);
        } catch (SecurityException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    public static void fillWithBaseValues(Object to) throws ExceptionReflection {
        new AuxFillObjectBaseValues().fillWithBaseValues(to);
    }

    /**
     * The values are passed as the argument array, so a one-parameter setter takes exactly one
     * value. An exception inside the setter comes back wrapped.
     */
    public static void setIt(Method writeMethod, Object obj, Object... value) throws ExceptionReflection {
        try {
            writeMethod.invoke(obj, value);
        } catch (IllegalAccessException ex) {
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    public static String getMethodGetName(Field f) {
        return getMethodGetName(f.getName());
    }

    /**
     * Upper-cases only the first character, so "nome" gives "getNome"; boolean fields also get
     * "get", not "is". An empty name throws StringIndexOutOfBoundsException.
     */
    public static String getMethodGetName(String fieldName) {
        return "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }

    /**
     * A missing public getter yields null rather than an exception.
     */
    public static Method getMethodGet(Field f, Class base) throws ExceptionReflection {
        try {
            return getMethod(getMethodGetName(f), base);
        } catch (NoSuchMethodException ex) {
            return null;
        } catch (SecurityException ex) {
            throw new ExceptionReflection(ex);
        }

    }

    /**
     * The setter must take exactly the field's declared type; a missing setter yields null.
     */
    public static Method getMethodSet(Field f, Class base) throws ExceptionReflection {
        try {
            return getMethodWithParams(getMethodSetName(f), base, f.getType());
        } catch (NoSuchMethodException ex) {
            return null;
        } catch (SecurityException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Builds the setter name the same way as getMethodGetName, so "nome" gives "setNome".
     */
    public static String getMethodSetName(Field f) {
        return "set" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1);
    }

    /**
     * Searches fields of the class and its supertypes by exact name. When a subclass and a
     * superclass declare the same name, which one is returned depends on set iteration order.
     */
    public static Field getField(Class base, String fieldName) {
        Set<Field> fields = ReflectionUtils.getAllFields(base);
        Optional<Field> found = fields.stream().filter(i -> {
            return i.getName().equals(fieldName);
        }).findFirst();
        return (found.isPresent() ? found.get() : null);
    }

    public static String getFieldDatabase(String classe, String fullPathAtributo) throws ExceptionReflection {
        try {
            return getFieldDatabase(Class.forName(classe), fullPathAtributo);
        } catch (ClassNotFoundException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    public static String getFieldDatabase(Class classe, String fullPathAtributo) throws ExceptionReflection {
        return new AuxHibernate().getFieldDatabase(classe, fullPathAtributo);
    }

    /**
     * Walks the JavaBeans property descriptors, inherited properties included. Property names
     * follow Introspector's decapitalization, so getNome gives "nome" and getURL gives "URL".
     * Returns null when no property matches or the match has no setter.
     */
    public static Method getWriteMethod(Class<? extends Object> aClass, String fieldName) throws ExceptionReflection {
        try {
            BeanInfo bInfo;
            bInfo = Introspector.getBeanInfo(aClass);

            PropertyDescriptor[] props = bInfo.getPropertyDescriptors();
            for (PropertyDescriptor prop : props) {
                if (TMethods.isEquals(prop.getName(), fieldName)) {
                    return prop.getWriteMethod();
                }
            }
            return null;
        } catch (IntrospectionException ex) {
            throw new ExceptionReflection(ex);
        }

    }

    /**
     * Runs the same search and returns the getter; boolean "is" getters are found too, since
     * Introspector recognizes them as read methods.
     */
    public static Method getReadMethod(Class<? extends Object> aClass, String fieldName) throws ExceptionReflection {
        try {
            BeanInfo bInfo;
            bInfo = Introspector.getBeanInfo(aClass);

            PropertyDescriptor[] props = bInfo.getPropertyDescriptors();
            for (PropertyDescriptor prop : props) {
                if (TMethods.isEquals(prop.getName(), fieldName)) {
                    return prop.getReadMethod();
                }
            }
            return null;
        } catch (IntrospectionException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Loads the entity class by name and resolves its table through AuxHibernate.
     */
    public static String getTableName(String entity) throws ExceptionReflection {
        try {
            return getTableName(Class.forName(entity));
        } catch (ClassNotFoundException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    public static String getTableName(Class entity) {
        return new AuxHibernate().getTableName(entity);
    }

    /**
     * Every property with a setter, inherited ones included, is called with null. A setter taking
     * a primitive rejects null with IllegalArgumentException, which is logged and rethrown
     * wrapped, leaving the earlier properties already cleared. The same object is returned.
     */
    public static <E> E setNullFields(E obj) throws IntrospectionException, ExceptionReflection {
        try {
            BeanInfo bean = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor[] props = bean.getPropertyDescriptors();
            for (PropertyDescriptor pr : props) {
                if (pr.getWriteMethod() != null) {
                    pr.getWriteMethod().invoke(obj, new Object[]{null});
                }
            }
            return obj;
        } catch (IllegalAccessException ex) {
            TLogger.get(ToolReflections.class).error(ex);
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            TLogger.get(ToolReflections.class).error(ex);
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            TLogger.get(ToolReflections.class).error(ex);
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Only fields declared on the entity's own class are visited, and only when both a public
     * getter and a matching setter exist. A null List field gets a new LinkedList and a null Set a
     * new LinkedHashSet, stored through the setter.
     */
    public static void setEmptyListIfNull(Object entity, boolean clearIfNotNull) throws ExceptionReflection {
        if (entity == null) {
            return;
        }
        try {
            Class entClass = entity.getClass();
            Field[] fields = entity.getClass().getDeclaredFields();
            for (Field field : fields) {
                Class type = field.getType();
                Method get = getMethodGet(field, entClass);
                Method set = getMethodSet(field, entClass);
                if ((get != null) && (set != null)) {
                    Object toSet = get.invoke(entity);

                    if (Collection.class.isAssignableFrom(type)) {
                        if ((toSet == null) && (List.class.isAssignableFrom(type))) {
                            toSet = new LinkedList<>();
                            set.invoke(entity, toSet);
                        } else if ((toSet == null) && (Map.class.isAssignableFrom(type))) {
                            toSet = new LinkedHashMap<>();
                            set.invoke(entity, toSet);
                        } else if ((toSet == null) && (Set.class.isAssignableFrom(type))) {
                            toSet = new LinkedHashSet<>();
                            set.invoke(entity, toSet);
                        }
                        // With clearIfNotNull, an existing collection is emptied in place on the
                        // object the getter returned; a freshly created one is cleared too and
                        // stays empty.
                        if ((toSet != null) && (clearIfNotNull)) {
                            ((Collection) toSet).clear();
                        }
                    }
                }
            }
        } catch (IllegalAccessException ex) {
            TLogger.get(ToolReflections.class).error(ex);
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            TLogger.get(ToolReflections.class).error(ex);
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            TLogger.get(ToolReflections.class).error(ex);
            throw new ExceptionReflection(ex);
        } catch (ExceptionReflection ex) {
            TLogger.get(ToolReflections.class).error(ex);
            throw ex;
        }
    }

    /**
     * Calls the full form with no exclusion list.
     */
    public static Object getDefValue(Class retType) throws ExceptionReflection {
        return getDefValue(retType, null);
    }

    /**
     * Types in the exception list give null. Numbers get zero, Boolean false, String "", and Date
     * the current time. Since the checks use isAssignableFrom, only these exact types or their
     * subclasses match. Any other type needs a public no-arg constructor, or ExceptionReflection
     * is thrown.
     */
    public static Object getDefValue(Class retType, List<Class> exceptionClassess) throws ExceptionReflection {
        if (exceptionClassess == null) {
            exceptionClassess = new LinkedList<>();
        }
        if (exceptionClassess.contains(retType)) {
            return null;
        }
        // Integer.class.isAssignableFrom(int.class) is false, so a primitive class such as
        // int.class passes every check and reaches getConstructor, which throws.
        if (Short.class.isAssignableFrom(retType)) {
            return (short) 0;
        } else if (Integer.class.isAssignableFrom(retType)) {
            return 0;
        } else if (Long.class.isAssignableFrom(retType)) {
            return (long) 0;
        } else if (Float.class.isAssignableFrom(retType)) {
            return (float) 0;
        } else if (Double.class.isAssignableFrom(retType)) {
            return (double) 0;
        } else if (Boolean.class.isAssignableFrom(retType)) {
            return false;
        } else if (String.class.isAssignableFrom(retType)) {
            return "";
        } else if (Date.class.isAssignableFrom(retType)) {
            return new Date();
        }
        try {
            return retType.getConstructor().newInstance();
        } catch (InstantiationException ex) {
            throw new ExceptionReflection(ex);
        } catch (IllegalAccessException ex) {
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            throw new ExceptionReflection(ex);
        } catch (NoSuchMethodException ex) {
            throw new ExceptionReflection(ex);
        } catch (SecurityException ex) {
            throw new ExceptionReflection(ex);
        }

    }

    /**
     * "a.b.Pessoa" gives "Pessoa"; a name without a dot gives null rather than the name itself.
     */
    public static String getClassNameFromPath(String path) {
        if ((path != null) && (path.lastIndexOf(".") > -1)) {
            return path.substring(path.lastIndexOf(".") + 1);
        }
        return null;
    }

    /**
     * Any Number that is not a Float or Double counts, so Integer, Long and BigDecimal all give
     * true.
     */
    public static boolean isPrimitiveIntNumber(Object ob) {
        if (ob == null) {
            return false;
        }
        return ((Number.class.isAssignableFrom(ob.getClass()))) && (!isPrimitiveDecNumber(ob));
    }

    /**
     * Only Float and Double values count as decimal numbers.
     */
    public static boolean isPrimitiveDecNumber(Object ob) {
        if (ob == null) {
            return false;
        }
        return ((Float.class.isAssignableFrom(ob.getClass())) || (Double.class.isAssignableFrom(ob.getClass())));
    }

    /**
     * Date subclasses such as Timestamp and java.sql.Date count as well.
     */
    public static boolean isPrimitiveDate(Object ob) {
        if (ob == null) {
            return false;
        }
        return (Date.class.isAssignableFrom(ob.getClass()));
    }

    /**
     * Matches by canonical or simple name as isPrimitiveByClassName does, but against the numeric
     * set, so "Byte" gives false.
     */
    public static boolean isPrimitiveNumber(String classeParametro) throws ExceptionReflection {
        if (classeParametro == null) {
            return false;
        }
        for (Class clazz : getPrimitiveClassNumber()) {
            if ((clazz.getCanonicalName().equalsIgnoreCase(classeParametro))
                    || (clazz.getSimpleName().equals(classeParametro))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name must be loadable by Class.forName, so "java.lang.Long" works, while a simple name
     * like "Long" or a primitive name like "int" raises ExceptionReflection.
     */
    public static boolean isPrimitiveIntNumber(String classeParametro) throws ExceptionReflection {
        if (classeParametro == null) {
            return false;
        }
        try {
            return getPrimitiveClassIntNumber().contains(Class.forName(classeParametro));
        } catch (ClassNotFoundException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Searches only methods declared on clazz itself, not inherited ones, and the parameter types
     * must match exactly.
     */
    public static Method getMethod(Class clazz, String methodName, Class<?>... parameterTypes) throws ExceptionReflection {
        try {
            return clazz.getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException ex) {
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * classType is compared to canonical names ignoring case, and an unknown type returns the
     * input string unchanged. For Long, Short, Integer and Byte, the text first goes through
     * ToolFormatter.clearStringNumberXml; a blank result gives null, and text that does not parse
     * throws NumberFormatException.
     */
    public static Object tryToConvertPrimitiveOrNull(String value, String classType) {
        if (classType.equalsIgnoreCase(Long.class.getCanonicalName())) {
            value = ToolFormatter.clearStringNumberXml(value);
            if (ToolMethods.isStrWithData(value)) {
                return Long.valueOf(value);
            } else {
                return null;
            }
        } else if (classType.equalsIgnoreCase(Short.class.getCanonicalName())) {
            value = ToolFormatter.clearStringNumberXml(value);
            if (ToolMethods.isStrWithData(value)) {
                return Short.valueOf(value);
            } else {
                return null;
            }
        } else if (classType.equalsIgnoreCase(Integer.class.getCanonicalName())) {
            value = ToolFormatter.clearStringNumberXml(value);
            if (ToolMethods.isStrWithData(value)) {
                return Integer.valueOf(value);
            } else {
                return null;
            }
        } else if (classType.equalsIgnoreCase(Byte.class.getCanonicalName())) {
            value = ToolFormatter.clearStringNumberXml(value);
            if (ToolMethods.isStrWithData(value)) {
                return Byte.valueOf(value);
            } else {
                return null;
            }
        } else if (classType.equalsIgnoreCase(Double.class.getCanonicalName())) {
            // Double values do not go through the number cleaner; a parse failure is logged and
            // gives null.
            if (ToolMethods.isStrWithData(value)) {
                try {
                    return ToolNumber.stringToDouble(value);
                } catch (ExceptionParseObject ex) {
                    TLogger.get(ToolReflections.class).error(ex);
                    return null;
                }
            } else {
                return null;
            }
        } else if (classType.equalsIgnoreCase(Date.class.getCanonicalName())) {
            // For the three date types, a parse failure is logged and the original string is
            // returned instead of a date, so callers can receive a String here.
            try {
                return ToolDate.getMagicDate(value);
            } catch (ParseException ex) {
                TLogger.get(ToolReflections.class).error(ex);
                return value;
            }
        } else if (classType.equalsIgnoreCase(Timestamp.class.getCanonicalName())) {
            try {
                // Timestamp and java.sql.Date are built from the parsed Date's instant, keeping
                // its millisecond value.
                Date found = ToolDate.getMagicDate(value);
                return Timestamp.from(found.toInstant());
            } catch (ParseException ex) {
                TLogger.get(ToolReflections.class).error(ex);
                return value;
            }
        } else if (classType.equalsIgnoreCase(java.sql.Date.class.getCanonicalName())) {
            try {
                Date found = ToolDate.getMagicDate(value);
                return new java.sql.Date(found.getTime());
            } catch (ParseException ex) {
                TLogger.get(ToolReflections.class).error(ex);
                return value;
            }
        }
        return value;
    }
}
