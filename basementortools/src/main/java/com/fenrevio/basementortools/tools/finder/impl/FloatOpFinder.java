/*
 * Converts Float search values between text and numbers and offers the same nine comparisons as
 * the other numeric finders. Parsing and printing in the formatted pair go through a replaceable
 * Format, by default the locale's NumberFormat. The Native pair relies on Float's own text form.
 * Zero is the default value for both default-string helpers.
 */
package com.fenrevio.basementortools.tools.finder.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.formatter.ExcepFormat;
import com.fenrevio.basementortools.constants.ConstBaseEnumCriteria;
import com.fenrevio.basementortools.tools.finder.OpFinder;

import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FloatOpFinder implements OpFinder<Float> {

  private Format format;

  /**
   * Used only to log parse failures in convertValue.
   */
  private Logger logger = Logger.getLogger(getClass());

  public FloatOpFinder() {
    format = NumberFormat.getNumberInstance();
  }

  public FloatOpFinder(Format format) {
    this.format = format;
  }

  @Override
  public List getRestrictions() {
    // Nine options in the same order as the BigInteger and Double finders, rebuilt on each call.
    List aux = new ArrayList();
    RestrictionOption opt = null;

    opt = new RestrictionOption();
    opt.setDescription("Diferente de");
    opt.setRestriction(ConstBaseEnumCriteria.NOT_EQUAL);
    aux.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Igual a");
    opt.setRestriction(ConstBaseEnumCriteria.EQUAL);
    aux.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Maior que");
    opt.setRestriction(ConstBaseEnumCriteria.GREATER);
    aux.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Maior igual a");
    opt.setRestriction(ConstBaseEnumCriteria.GREATER_EQUAL);
    aux.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Menor que");
    opt.setRestriction(ConstBaseEnumCriteria.LESS);
    aux.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Menor igual");
    opt.setRestriction(ConstBaseEnumCriteria.LESS_EQUAL);
    aux.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Entre");
    opt.setRestriction(ConstBaseEnumCriteria.BETWEEN);
    aux.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Nulo");
    opt.setRestriction(ConstBaseEnumCriteria.IS_NULL);
    aux.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("N\ufffdo Nulo");
    opt.setRestriction(ConstBaseEnumCriteria.IS_NOT_NULL);
    aux.add(opt);

    return aux;
  }

  @Override
  public Format getFormatter() {
    return format;
  }

  @Override
  public void setFormatter(Format format) {
    this.format = format;
  }

  @Override
  public Float getDefaultValue() {
    return 0f;
  }

  @Override
  public Float convertValue(String value) {
    if (value == null
          || value.trim().length() == 0) {
      return null;
    }
    // floatValue narrows the parsed number, so input beyond float precision is rounded; 16777217
    // becomes 16777216.
    try {
      // NumberFormat yields Long or Double, never Float
      return ((Number) format.parseObject(value)).floatValue();
    } catch (ParseException ex) {
      logger.error(ex.getClass(), ex);
      // Logged before being wrapped, so the ParseException also reaches the log.
      throw new ExcepFormat("", ex);
    }
  }

  @Override
  public Float convertStrNativeValue(String value) {
    if (value == null
          || value.trim().length() == 0) {
      return null;
    }
    // Float syntax with the same rules as Double's; values beyond float range such as "1e40"
    // become Infinity rather than throwing.
    return new Float(value);
  }

  @Override
  public String convertValueToString(Float value) {
    if (value == null) {
      return null;
    }
    // NumberFormat formats a Float through its double value, which for 0.1f is 0.10000000149...;
    // the default three fraction digits hide that and print "0.1".
    return getFormatter().format(value);
  }

  @Override
  public String convertValueToStringNative(Float value) {
    if (value == null) {
      return null;
    }
    // Float.toString gives the shortest text that reads back to the same float, e.g. "0.1" for
    // 0.1f, so the native pair round-trips exactly.
    return String.valueOf(value);
  }

  @Override
  public Class getConverterClass() {
    return Float.class;
  }

  @Override
  public String getDefaultValueStr() {
    return convertValueToString(getDefaultValue());
  }

  @Override
  public String getDefaultValueStrNative() {
    return convertValueToStringNative(getDefaultValue());
  }
}
