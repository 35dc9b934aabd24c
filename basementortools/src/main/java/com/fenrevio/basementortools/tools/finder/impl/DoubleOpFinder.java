/*
 * Converts Double search values between text and numbers and lists the comparisons a numeric
 * search offers. The formatted pair parses and prints through the Format field, the default
 * locale's NumberFormat unless another is passed in or set later. The Native pair uses Java's own
 * Double text. Zero is the default value, exposed in both text styles by the two default-string
 * helpers.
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

public class DoubleOpFinder implements OpFinder<Double> {

  private Format format;

  public DoubleOpFinder() {
    format = NumberFormat.getNumberInstance();
  }

  public DoubleOpFinder(Format format) {
    this.format = format;
  }

  @Override
  public List<RestrictionOption> getRestrictions() {
    // Built anew on each call, so changes a caller makes to the returned list do not carry into
    // later calls.
    List rest = new ArrayList<>();
    RestrictionOption opt = null;

    opt = new RestrictionOption();
    opt.setDescription("Diferente de");
    opt.setRestriction(ConstBaseEnumCriteria.NOT_EQUAL);
    rest.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Igual a");
    opt.setRestriction(ConstBaseEnumCriteria.EQUAL);
    rest.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Maior que");
    opt.setRestriction(ConstBaseEnumCriteria.GREATER);
    rest.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Maior igual a");
    opt.setRestriction(ConstBaseEnumCriteria.GREATER_EQUAL);
    rest.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Menor que");
    opt.setRestriction(ConstBaseEnumCriteria.LESS);
    rest.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Menor igual ");
    opt.setRestriction(ConstBaseEnumCriteria.LESS_EQUAL);
    rest.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Entre");
    opt.setRestriction(ConstBaseEnumCriteria.BETWEEN);
    rest.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Nulo");
    opt.setRestriction(ConstBaseEnumCriteria.IS_NULL);
    rest.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("N\ufffdo Nulo");
    opt.setRestriction(ConstBaseEnumCriteria.IS_NOT_NULL);
    rest.add(opt);

    return rest;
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
  public Double getDefaultValue() {
    return 0d;
  }

  @Override
  public Double convertValue(String value) {
    if (value == null
          || value.trim().length() == 0) {
      return null;
    }
    try {
      // NumberFormat returns a Long for whole input and a Double otherwise, so both pass through
      // doubleValue; "1,5" parses as 1.5 in a comma-decimal locale but as 15 where the comma
      // groups digits.
      return ((Number) format.parseObject(value)).doubleValue();
    } catch (ParseException ex) {
      throw new ExcepFormat("", ex);
    }
  }

  @Override
  public Double convertStrNativeValue(String value) {
    if (value == null
          || value.trim().length() == 0) {
      return null;
    }
    // Uses Double's own syntax: a dot as the decimal point and exponents such as "1e3" are
    // accepted, grouping separators are not, and surrounding whitespace is ignored.
    return new Double(value);
  }

  @Override
  public String convertValueToString(Double value) {
    if (value == null) {
      return null;
    }
    // The default NumberFormat keeps at most three fraction digits, so 2.34567 prints as "2.346"
    // and parsing that back loses the rest.
    return getFormatter().format(value);
  }

  @Override
  public String convertValueToStringNative(Double value) {
    if (value == null) {
      return null;
    }
    // Full Double text, e.g. "0.0" for the default and "1.0E7" for ten million, which
    // convertStrNativeValue reads back exactly.
    return String.valueOf(value);
  }

  @Override
  public Class getConverterClass() {
    return Double.class;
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
