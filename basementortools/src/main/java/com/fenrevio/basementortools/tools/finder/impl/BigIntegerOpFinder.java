/*
 * Converts BigInteger search values between text and objects and lists the comparisons offered for
 * them. convertValue and convertValueToString use the replaceable Format field, which is the
 * default locale's NumberFormat unless another is passed in. The Native pair reads and writes
 * plain base-10 text instead. The two default-string helpers run zero through one method of each
 * pair.
 */
package com.fenrevio.basementortools.tools.finder.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.formatter.ExcepFormat;
import com.fenrevio.basementortools.constants.ConstBaseEnumCriteria;
import com.fenrevio.basementortools.tools.finder.OpFinder;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BigIntegerOpFinder implements OpFinder<BigInteger> {

  private Format format;
  private Logger logger = Logger.getLogger(this.getClass());

  public BigIntegerOpFinder() {
    format = NumberFormat.getNumberInstance();
  }

  public BigIntegerOpFinder(Format format) {
    this.format = format;
  }

  @Override
  public List getRestrictions() {
    // A fresh list on each call with nine options: NOT_EQUAL, EQUAL, the four orderings, BETWEEN,
    // IS_NULL and IS_NOT_NULL; no LIKE or EMPTY criteria appear.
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
  public BigInteger getDefaultValue() {
    return new BigInteger("0");
  }

  @Override
  public BigInteger convertValue(String value) {
    // Blank or whitespace-only input yields null rather than a parse error.
    if (value == null
          || value.trim().length() == 0) {
      return null;
    }
    try {
      // parseObject reads the longest valid numeric prefix and ignores trailing text, so "12abc"
      // gives 12; only text with no number at its start raises ParseException.
      Number number = (Number) format.parseObject(value);
      // NumberFormat yields Long or Double, so convert instead of casting
      if (number instanceof BigInteger) {
        return (BigInteger) number;
      }
      // Going through the number's text keeps long values exact and truncates decimals toward
      // zero, so a parsed 12.7 becomes 12 and -12.7 becomes -12.
      return new BigDecimal(number.toString()).toBigInteger();
    } catch (ParseException ex) {
      logger.error(ex.getClass(), ex);
      // Parse failures are logged first, then surface as ExcepFormat carrying the ParseException.
      throw new ExcepFormat("", ex);
    }
  }

  @Override
  public BigInteger convertStrNativeValue(String value) {
    if (value == null
          || value.trim().length() == 0) {
      return null;
    }
    // Needs plain digits with an optional sign; grouping separators or surrounding spaces make
    // BigInteger throw NumberFormatException, not ExcepFormat.
    return new BigInteger(value);
  }

  @Override
  public String convertValueToString(BigInteger value) {
    if (value == null) {
      return null;
    }
    // Goes through getFormatter(), so a formatter set later is honoured; the default formatter may
    // add grouping, e.g. 1234567 as "1,234,567" in an English locale.
    return getFormatter().format(value);
  }

  @Override
  public String convertValueToStringNative(BigInteger value) {
    if (value == null) {
      return null;
    }
    return String.valueOf(value);
  }

  @Override
  public Class getConverterClass() {
    return BigInteger.class;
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
