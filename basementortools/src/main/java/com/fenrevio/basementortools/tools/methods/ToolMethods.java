/*
 * Static helpers for null-tolerant comparison, emptiness tests, null-to-default substitution, list
 * building and splitting, string joining and date-range checks. Each method stands alone and keeps
 * no state, so they can be called in any order. Number checks go through doubleValue or the
 * narrowing Number accessors, and date checks can first pass dates through ToolDate.dataSemHora. A
 * few methods hand work to ToolFormatter or to AuxSetDefaultValuesWhenNull. The small nested Pair
 * type carries key/value entries into toMap.
 */
package com.fenrevio.basementortools.tools.methods;

import com.fenrevio.basementorexceptions.exceptions.ExceptionRuntimeBase;
import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementorexceptions.exceptions.model.ExcepCodeDetail;
import com.fenrevio.basementortools.tools.date.ToolDate;
import com.fenrevio.basementortools.tools.formatter.ToolFormatter;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class ToolMethods {

    public static boolean isEquals(Object ob1, Object ob2) {
        return Objects.equals(ob1, ob2);
    }

    public static Object setDefaultValuesWhenNull(Object ob) throws ExceptionReflection {
        // Delegates to a fresh AuxSetDefaultValuesWhenNull on each call; any ExceptionReflection
        // it raises propagates to the caller.
        return new AuxSetDefaultValuesWhenNull().setDefaultValuesWhenNull(ob);
    }

    public static Object setDefaultValuesWhenNull(List<Object> ob) throws ExceptionReflection {
        return new AuxSetDefaultValuesWhenNull().setDefaultValuesWhenNull(ob);
    }

    public static boolean isEqualsNumber(Number ob1, Number ob2) {
        // Comparing doubleValue lets boxed types of different classes match: Integer 1 and Long 1L
        // give true here, while Objects.equals would give false.
        if ((ob1 != null) && (ob2 != null)) {
            return ob1.doubleValue() == ob2.doubleValue();
        }
        // Reached when at least one side is null, so two nulls are equal and a null never equals a
        // number.
        return Objects.equals(ob1, ob2);
    }

    public static boolean isEqualsNumber(Number ob1, Number ob2, int dec) {
        if ((ob1 != null) && (ob2 != null)) {
            // The difference and dec go to ToolFormatter.arrredondarNumero, and a zero result
            // counts as equal, so values that differ only past dec places match.
            return ToolFormatter.arrredondarNumero(ob1.doubleValue() - ob2.doubleValue(), dec).doubleValue() == 0;
        }
        return Objects.equals(ob1, ob2);
    }

    public static boolean isEqualsIgnoreCase(String str1, String str2) {
        return String.valueOf(str1).equalsIgnoreCase(String.valueOf(str2));
    }

    /**
     * A null list returns null, unlike the array overload, which returns an empty string for a
     * null array.
     */
    public static String toString(List list, String separator) {
        if (list == null) {
            return null;
        }
        return toString(list.toArray(), separator);
    }

    public static String toString(List list) {
        return toString(list, "\n");
    }

    public static List toList(Object... values) {
        List ret = new LinkedList();
        for (Object ob : values) {
            ret.add(ob);
        }
        return ret;
    }

    /**
     * Same as toList but typed; both build a new mutable LinkedList from the varargs array.
     */
    public static <T> List<T> toListT(T... values) {
        List ret = new LinkedList();
        for (T ob : values) {
            ret.add(ob);
        }
        return ret;
    }

    public static List toListArray(Object[] array) {
        List ret = new LinkedList();
        // A null array throws NullPointerException from the for-each.
        for (Object ob : array) {
            ret.add(ob);
        }
        return ret;
    }

    public static String toString(Object[] array, String separator) {
        if (array == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object object : array) {
            // Null elements are written as the text "null" by String.valueOf.
            sb.append(String.valueOf(object)).append(separator);
        }
        if (sb.length() > 0) {
            // remove the trailing separator
            sb.setLength(sb.length() - String.valueOf(separator).length());
        }
        return sb.toString();
    }

    public static String toString(Object[] array) {
        return toString(array, "\n");
    }

    public static boolean isStrWithData(String str) {
        // Whitespace-only text counts as empty, but the length checks below use the untrimmed
        // length: " ab " has length 4.
        return (str != null) && (str.trim().length() > 0);
    }

    public static boolean isStringBuilderWithData(StringBuilder str) {
        return (str != null) && (isStrWithData(str.toString()));
    }

    public static boolean isStrWithDataLengthGe(String str, int length) {
        return isStrWithData(str) && (str.length() >= length);
    }

    public static boolean isStrWithDataLengthG(String str, int length) {
        return isStrWithData(str) && (str.length() > length);
    }

    public static boolean isStrWithDataLengthLe(String str, int length) {
        return isStrWithData(str) && (str.length() <= length);
    }

    public static boolean isStrWithDataLengthL(String str, int length) {
        return isStrWithData(str) && (str.length() < length);
    }

    public static boolean containsInArray(Object[] profiles, Object test) {
        if ((profiles == null) || (profiles.length == 0)) {
            return false;
        }
        for (Object profile : profiles) {
            if (isEquals(profile, test)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsInArray(String[] profiles, String test, boolean ignoreCase) {
        if ((profiles == null) || (profiles.length == 0)) {
            return false;
        }
        for (Object profile : profiles) {
            // With ignoreCase both sides are lower-cased before comparing; when that misses, the
            // exact comparison below is still tried.
            if (ignoreCase && isEquals(String.valueOf(profile).toLowerCase(), String.valueOf(test).toLowerCase())) {
                return true;
            }
            if (isEquals(String.valueOf(profile), String.valueOf(test))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isStrWithDataLength(String str, int length) {
        return isStrWithData(str) && (str.length() == length);
    }

    public static boolean isStrWithDataLengthAtLeast(String str, int length) {
        return isStrWithData(str) && (str.length() >= length);
    }

    /**
     * Only a positive, finite value passes: null, 0, negatives and infinities fail, and NaN fails
     * because NaN > 0.0 is false.
     */
    public static boolean isWithData(Number numero) {
        boolean isValid = numero != null;
        Double num = isValid ? numero.doubleValue() : 0;
        return (isValid && num > 0.0 && !num.isInfinite());
    }

    public static boolean isWithData(Collection lista) {
        return lista != null && lista.size() > 0;
    }

    public static boolean isAffirmative(Number data) {
        if (data == null) {
            return false;
        }
        // intValue truncates, so 0.9 gives false and 1.5 gives true.
        return data.intValue() >= 1;
    }

    public static boolean isAffirmative(String data) {
        if (data == null || (!isStrWithData(ToolFormatter.clearStringNumberXml(data)))) {
            return false;
        }
        // Long.parseLong throws NumberFormatException when the cleaned text is not a valid long.
        return Long.parseLong(ToolFormatter.clearStringNumberXml(data)) >= 1;
    }

    public static boolean isNegative(Number data) {
        if (data == null) {
            return false;
        }
        return data.intValue() == 0;
    }

    /**
     * Cuts fullList into consecutive copies of at most maxSizeSubList elements; 7 elements with
     * max 3 give sizes 3, 3, 1, and an empty list gives an empty array.
     */
    public static <E> List<E>[] splitList(List<E> fullList, int maxSizeSubList) {
        List<List<E>> chunks = new LinkedList<>();
        final int size = fullList.size();

        for (int i = 0; i < size; i += maxSizeSubList) {
            int end = Math.min(size, i + maxSizeSubList);
            chunks.add(new LinkedList<>(fullList.subList(i, end)));
        }

        return chunks.toArray(LinkedList[]::new);
    }

    /**
     * Spreads elements as evenly as possible: 10 elements into 3 lists gives base 3 and remainder
     * 1, so sizes 4, 3, 3. A numberOfLists of 0 throws ArithmeticException from the division.
     */
    public static <E> List<E>[] splitListNumberOfSubLists(List<E> fullList, int numberOfLists) {
        List<List<E>> chunks = new LinkedList<>();
        int totalSize = fullList.size();
        int baseChunkSize = totalSize / numberOfLists;
        int remainder = totalSize % numberOfLists;

        int start = 0;
        for (int i = 0; i < numberOfLists; i++) {
            // the first "remainder" sublists take one extra element
            int extra = (i < remainder) ? 1 : 0;
            int end = start + baseChunkSize + extra;
            // Math.min keeps end inside the list, and when numberOfLists exceeds the size the
            // trailing sublists come out empty.
            chunks.add(new LinkedList<>(fullList.subList(start, Math.min(end, totalSize))));
            start = end;
        }

        return chunks.toArray(LinkedList[]::new);
    }

    public static String emptyIfNull(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }
    
    public static Boolean isNull(Object o) {
        if (o == null) {
            return true;
        }
        return false;
    }
    
    public static Boolean isNotNull(Object o) {
        if (o != null) {
            return true;
        }
        return false;
    }
    
    public static Double isNulThen0(Number o) {
        if (o == null) {
            return (double) 0;
        }
        return o.doubleValue();
    }

    /**
     * Caso o valor seja nulo então, o retorno será 0
     */
    public static Short isNulThen0(Short o) {
        if (o == null) {
            return (short) 0;
        }
        return o;
    }
    
    /**
     * Caso o valor seja nulo então, o retorno será 0
     */
    public static Long isNulThen0(Long o) {
        if (o == null) {
            return (long) 0;
        }
        return o;
    }
    
    /**
     * Caso o valor seja nulo então, o retorno será 0
     */
    public static Integer isNulThen0(Integer o) {
        if (o == null) {
            return 0;
        }
        return o;
    }
    
    /**
     * Caso o valor seja nulo então, o retorno será 0
     */
    public static <T extends Number> T isNulThen0(Number o, Class<T> returnType) {
        // Uses 0.0 as the fallback, so a null o converts to zero of the requested type.
        return ToolMethods.isNulThen(o, 0.0, returnType);
    }

    /**
     * Caso o valor seja nulo então, o retorno será o other.
     */
    public static <T extends Number> T isNulThen(Number o, Number other, Class<T> returnType) {
        Number temp = other;
        if (o != null) {
            temp = o;
        }
        // Covers the case where both o and other are null.
        if (temp == null) temp = 0.0;
        
        // Conversion uses the Number accessors and can truncate or overflow: 3.7 asked as Integer
        // gives 3.
        if (returnType.equals(Short.class)) {
            return (T) (Object) temp.shortValue();
        } else if (returnType.equals(Integer.class)) {
            return (T) (Object) temp.intValue();
        } else if (returnType.equals(Long.class)) {
            return (T) (Object) temp.longValue();
        } else if (returnType.equals(Float.class)) {
            return (T) (Object) temp.floatValue();
        } else if (returnType.equals(Double.class)) {
            return (T) (Object) temp.doubleValue();
        }
        // For any return type not listed above, o itself is returned, cast unchecked to T.
        return (T) o;
    }
    
    public static Short isNulThen(Number o, Short other) {
        if (o == null) {
            if (other == null) other = 0;
            return other;
        }
        // Narrowing can wrap: an Integer 70000 becomes short 4464 (70000 − 65536).
        return o.shortValue();
    }
    
    public static Double isNulThen(Number o, Double other) {
        if (o == null) {
            if (other == null) other = (double) 0;
            return other;
        }
        return o.doubleValue();
    }
    
    public static Float isNulThen(Number o, Float other) {
        if (o == null) {
            if (other == null) other = (float) 0;
            return other;
        }
        return o.floatValue();
    }

    public static Integer isNulThen(Number o, Integer other) {
        if (o == null) {
            if (other == null) other = 0;
            return other;
        }
        return o.intValue();
    }

    public static Long isNulThen(Number o, Long other) {
        if (o == null) {
            if (other == null) other = (long) 0;
            return other;
        }
        return o.longValue();
    }

    public static Boolean validarFormadoDeIDsInformado(String str) {
        // Accepts only digits and commas: "12,34" passes, "12, 34" fails on the space, an empty
        // string passes, and null throws NullPointerException.
        for (int ctr = 0; ctr < str.length(); ctr++) {
            if (!"1234567890,".contains(Character.valueOf(str.charAt(ctr)).toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a TreeMap, so keys come out in natural order and must be mutually comparable; a null
     * key throws NullPointerException, and for duplicate keys the later pair wins.
     */
    public static <K, Y> Map<K, Y> toMap(Pair<K, Y>... pairs) {
        TreeMap<K, Y> t = new TreeMap<>();
        for (Pair<K, Y> pair : pairs) {
            t.put(pair.key, pair.value);
        }
        return t;
    }

    /**
     * Each element is compared with the first non-null element met so far, so {3, 3, 4} fails at
     * the third element; an empty call returns true.
     */
    public static boolean isEquals(Object... data) {
        boolean allEqual = true;
        Object first = null;
        for (Object object : data) {
            if (first == null) {
                first = object;
            }
            allEqual = allEqual && isEquals(object, first);
        }
        return allEqual;
    }

    /**
     * Later elements are compared only with the first non-null element, never with each other: {1,
     * 2, 1} gives true, {1, 2, 2} gives false.
     */
    public static boolean isAnyEquals(Object... data) {
        boolean anyEqual = false;
        Object first = null;
        for (Object object : data) {
            if (first == null) {
                first = object;
            } else {
                anyEqual = anyEqual || isEquals(object, first);
            }
        }
        return anyEqual;
    }

    public static <K, Y> Pair<K, Y> pair(K key, Y value) {
        return new Pair<K, Y>(key, value);
    }

    /**
     * Mutable key/value holder; the no-arg constructor leaves both fields null, and toMap reads
     * the fields directly.
     */
    public static class Pair<K, Y> {

        private K key;
        private Y value;

        public Pair() {
        }

        public Pair(K key, Y value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return key;
        }

        public void setKey(K key) {
            this.key = key;
        }

        public Y getValue() {
            return value;
        }

        public void setValue(Y value) {
            this.value = value;
        }

    }
    
    public static boolean isBetween(Number valor, Number valorMinimo, Number valorMaximo) {
        // Null value or bound becomes 0 before comparing, so isBetween(null, -1, 1) is true.
        if (valor == null)       valor = (double) 0;
        if (valorMinimo == null) valorMinimo = (double) 0;
        if (valorMaximo == null) valorMaximo = (double) 0;
        return isBetween(valor.doubleValue(), valorMinimo.doubleValue(), valorMaximo.doubleValue());
    }
    
    public static boolean isBetween(Double valor, Double valorMinimo, Double valorMaximo) {
        if (valor == null)       valor = (double) 0;
        if (valorMinimo == null) valorMinimo = (double) 0;
        if (valorMaximo == null) valorMaximo = (double) 0;
        // Both bounds are inclusive; when min is greater than max, nothing lies between them.
        return (valor >= valorMinimo && valor <= valorMaximo);
    }

    /**
     * Maps each row by position to the alias at the same index; a row whose length differs from
     * the alias count throws ExceptionRuntimeBase with code E.GEN.000065 and both lengths, and
     * duplicate aliases keep the later column.
     */
    public static List<HashMap<String, Object>> toHashMap(List<Object[]> resultList, String... aliases) {
        List<HashMap<String, Object>> data = new LinkedList<>();
        for (Object[] objects : resultList) {
            HashMap<String, Object> map = new HashMap<>();
            // The map is added before its row is checked, but a thrown mismatch aborts the whole
            // call, so no partial list is returned.
            data.add(map);
            if (objects.length != aliases.length) {
                throw new ExceptionRuntimeBase(new ExcepCodeDetail("E.GEN.000065", new Object[]{objects.length, aliases.length}));
            }
            for (int i = 0; i < objects.length; i++) {

                String alias = aliases[i];
                map.put(alias, objects[i]);
            }
        }
        return data;
    }
    
    /**
     *  dataBase <= dataAnalise
     * @param analisarSemConsHora Sim, somente o dia; Não, considera dia e hora dos elementos.
     */
    public static boolean isBeforeEqual(Date dataBase, Date dataAnalise, boolean analisarSemConsHora) {
        // A null date on either side gives false rather than an exception.
        if (dataBase == null || dataAnalise == null) return false;
        if (analisarSemConsHora) {
            // Both dates go through ToolDate.dataSemHora so that only the day is compared, as the
            // Javadoc states.
            dataBase = ToolDate.dataSemHora(dataBase);
            dataAnalise = ToolDate.dataSemHora(dataAnalise);
        }
        return isEquals(dataBase, dataAnalise) || dataBase.before(dataAnalise);
    }

    /**
     * Inicial <= Base < Final
     */
    public static boolean isBetweenEqual(Date dataBase, Date dataInicial, Date dataFinal, boolean analisarSemConsHora) {
        if (dataBase == null || dataInicial == null || dataFinal == null) return false;
        if (analisarSemConsHora) {
            // Only dataBase and dataInicial pass through dataSemHora here; dataFinal is compared
            // as given.
            dataBase = ToolDate.dataSemHora(dataBase);
            dataInicial = ToolDate.dataSemHora(dataInicial);
        }
        // The start counts as inside through the equality test, and the end is excluded because
        // Date.before is strict.
        return isEquals(dataBase, dataInicial) || (dataBase.after(dataInicial) && dataBase.before(dataFinal));
    }
    
    /**
     * dataAnalise <= dataBase
     * @param analisarSemConsHora Sim, somente o dia; Não, considera dia e hora dos elementos.
     */
    public static boolean isAfterEqual(Date dataBase, Date dataAnalise, boolean analisarSemConsHora) {
        if (dataBase == null || dataAnalise == null) return false;
        if (analisarSemConsHora) {
            dataBase = ToolDate.dataSemHora(dataBase);
            dataAnalise = ToolDate.dataSemHora(dataAnalise);
        }
        return isEquals(dataBase, dataAnalise) || dataBase.after(dataAnalise);
    }
    
    public static <E extends Number> List<E> clearNumberList(List<E> data) {
        if (data == null) {
            return null;
        }
        // Edits the passed list in place and returns the same instance; it removes null, zero,
        // negative and non-finite entries, and an unmodifiable list throws
        // UnsupportedOperationException.
        data.removeIf(i -> (!ToolMethods.isWithData(i)));
        return data;
    }
    
    public static List<String> clearStringList(List<String> data) {
        if (data == null) {
            return null;
        }
        // Removes null and whitespace-only strings in place, with the same in-place rule as
        // clearNumberList.
        data.removeIf(i -> (!ToolMethods.isStrWithData(i)));
        return data;
    }

    public static boolean isAnyNull(Object... data) {
        // A null varargs array counts as containing a null.
        if (data == null) {
            return true;
        }
        for (Object ob : data) {
            if (ob == null) {
                return true;
            }
        }
        return false;
    }

    public static Date isNulThen(Date dataBase, Date dataCasoNull) {
        if (dataBase == null) {
            return dataCasoNull;
        }
        return dataBase;
    }

    public static String nullIfEmpty(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        return str;
    }

    public static Double nullIfZero(Double nr) {
        // The comparison unboxes nr, and -0.0 == 0 is true, so negative zero also maps to null.
        if (nr == null || nr == 0) {
            return null;
        }
        return nr;
    }

    public static Integer nullIfZero(Integer nr) {
        if (nr == null || nr == 0) {
            return null;
        }
        return nr;
    }

    public static Short nullIfZero(Short nr) {
        if (nr == null || nr == 0) {
            return null;
        }
        return nr;
    }

    public static Long nullIfZero(Long nr) {
        if (nr == null || nr == 0) {
            return null;
        }
        return nr;
    }

    public static boolean isAnyNotNull(Object... data) {
        // A null varargs array has no non-null element, so the result is false.
        if (data == null) {
            return false;
        }
        for (Object ob : data) {
            if (ob != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAfter(Date data1, Date data2) {
        // A null data1 gives false, but a null data2 with non-null data1 makes Date.after throw
        // NullPointerException.
        return (data1 != null) ? data1.after(data2) : false;
    }

}
