/*
 * Converts Date search values between text and Date objects and lists the comparisons a date
 * search offers. The formatted pair uses the Format field, which is day/month/year unless a
 * pattern is supplied, while the Native pair exchanges epoch milliseconds. The default value is
 * the current moment, so the two default-string helpers give the present time in each of those
 * forms.
 */
package com.fenrevio.basementortools.tools.finder.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.formatter.ExcepFormat;
import com.fenrevio.basementortools.constants.ConstBaseEnumCriteria;
import com.fenrevio.basementortools.tools.finder.OpFinder;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class DateOpFinder implements OpFinder<Date> {

  /**
   * Whatever Format is kept here must produce a Date from parseObject, since convertValue casts
   * the result; a number format would make that cast fail.
   */
  private Format format;

  private Logger logger = Logger.getLogger(getClass());

  public DateOpFinder() {
    format = new SimpleDateFormat("dd/MM/yyyy");
  }

  public DateOpFinder(Format format) {
    this.format = format;
  }

  @Override
  public List<RestrictionOption> getRestrictions() {
    // Same nine criteria as the numeric finders, but EQUAL comes first and BETWEEN is labelled for
    // dates.
    List aux = new ArrayList();
    RestrictionOption opt = null;

    opt = new RestrictionOption();
    opt.setDescription("Igual a");
    opt.setRestriction(ConstBaseEnumCriteria.EQUAL);
    aux.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Diferente de");
    opt.setRestriction(ConstBaseEnumCriteria.NOT_EQUAL);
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
    opt.setDescription("Menor igual a");
    opt.setRestriction(ConstBaseEnumCriteria.LESS_EQUAL);
    aux.add(opt);

    opt = new RestrictionOption();
    opt.setDescription("Entre datas");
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
  public Date getDefaultValue() {
    // A new Date on each call, so the default follows the clock.
    return new Date();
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
  public Date convertValue(String value) {
    if (value == null
          || value.trim().length() == 0) {
      return null;
    }
    try {
      // With the day-only pattern, text after the date is ignored and the result is midnight in
      // the default time zone; SimpleDateFormat is lenient by default, so day 32 of month 1 rolls
      // over to day 1 of month 2.
      return (Date) format.parseObject(value);
    } catch (ParseException ex) {
      throw new ExcepFormat("", ex);
    }
  }

  @Override
  public Date convertStrNativeValue(String value) {
    if (value == null
          || value.trim().length() == 0) {
      return null;
    }
    // The text must be a whole number of milliseconds since the epoch, e.g. "0" is the epoch start
    // in UTC; any other text throws NumberFormatException.
    return new Date(new Long(value));
  }

  @Override
  public String convertValueToString(Date value) {
    if (value == null) {
      return null;
    }
    return getFormatter().format(value);
  }

  @Override
  public String convertValueToStringNative(Date value) {
    if (value == null) {
      return null;
    }
    // Inverse of convertStrNativeValue: the millisecond count survives a round trip exactly,
    // whereas the formatted form keeps only what its pattern holds.
    return String.valueOf(value.getTime());
  }

  @Override
  public Class getConverterClass() {
    return Date.class;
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
