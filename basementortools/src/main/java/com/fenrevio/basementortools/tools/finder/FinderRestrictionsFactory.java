/*
 * Picks an OpFinder for a class name by comparing the name, in order, with the canonical names of
 * the supported types, and builds a new finder on every call. The other three overloads all end in
 * the two-argument String version, either supplying a null mask or passing the Class's canonical
 * name. The mask only shapes the date-like types, where it becomes their SimpleDateFormat.
 */
package com.fenrevio.basementortools.tools.finder;

import com.fenrevio.basementortools.tools.finder.impl.BigIntegerOpFinder;
import com.fenrevio.basementortools.tools.finder.impl.DateOpFinder;
import com.fenrevio.basementortools.tools.finder.impl.DoubleOpFinder;
import com.fenrevio.basementortools.tools.finder.impl.FloatOpFinder;
import com.fenrevio.basementortools.tools.finder.impl.IntegerOpFinder;
import com.fenrevio.basementortools.tools.finder.impl.LongOpFinder;
import com.fenrevio.basementortools.tools.finder.impl.ShortOpFinder;
import com.fenrevio.basementortools.tools.finder.impl.StringOpFinder;

import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FinderRestrictionsFactory {

  /**
   * Pattern given to Timestamp when no mask is passed, so timestamps keep their hours and minutes.
   */
  private static final String DD_MM_YYYY_HH_MM = "dd/MM/yyyy HH:mm";

  /**
   * Names must be exact canonical names such as "java.lang.Long"; "Long" or "long" falls through
   * to the StringOpFinder default, and a null name throws NullPointerException.
   */
  public static OpFinder getRestrictions(String classe, String mask) {
    if (classe.equals(String.class.getCanonicalName())) {
      return new StringOpFinder();
    } else
      if (classe.equals(BigInteger.class.getCanonicalName())) {
      return new BigIntegerOpFinder();
    } else
      if (classe.equals(Long.class.getCanonicalName())) {
      return new LongOpFinder();
    } else
      if (classe.equals(Short.class.getCanonicalName())) {
      return new ShortOpFinder();
    } else
      if (classe.equals(Integer.class.getCanonicalName())) {
      return new IntegerOpFinder();
    } else
      if (classe.equals(BigInteger.class.getCanonicalName())) {
      return new BigIntegerOpFinder();
    } else
      if (classe.equals(Double.class.getCanonicalName())) {
      return new DoubleOpFinder();
    } else
      if (classe.equals(Float.class.getCanonicalName())) {
      return new FloatOpFinder();
    } else
      if (classe.equals(Date.class.getCanonicalName())
            || (classe.equals(java.sql.Date.class.getCanonicalName()))
            || (classe.equals(Time.class.getCanonicalName()))
            || (classe.equals(Timestamp.class.getCanonicalName()) && mask != null)) {
      // Reached by java.util.Date, java.sql.Date and Time with or without a mask, but by Timestamp
      // only when a mask is given.
      if (mask != null) {
        return new DateOpFinder(new SimpleDateFormat(mask));
      }
      // With no mask these types use DateOpFinder's day-only "dd/MM/yyyy" pattern.
      return new DateOpFinder();
    } else
      if (classe.equals(Timestamp.class.getCanonicalName())) {
      // Timestamp without a mask gets date plus hours and minutes, whereas the other date types
      // without a mask get the day-only default.
      return new DateOpFinder(new SimpleDateFormat(DD_MM_YYYY_HH_MM));
    } else
      return new StringOpFinder();
  }

  public static OpFinder getRestrictions(String classe) {
    return getRestrictions(classe, null);
  }

  public static OpFinder getRestrictions(Class classe) {
    // A Class whose canonical name is null, such as an anonymous class, throws at the first
    // comparison.
    return getRestrictions(classe.getCanonicalName(), null);
  }

  public static OpFinder getRestrictions(Class classe, String mask) {
    return getRestrictions(classe.getCanonicalName(), mask);

  }
}
