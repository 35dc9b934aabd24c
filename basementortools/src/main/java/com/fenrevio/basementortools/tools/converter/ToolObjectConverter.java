/*
 * Static helpers that look up an OpFinder by class name through FinderRestrictionsFactory and
 * delegate to it, turning strings into typed values or typed values back into strings.
 */
package com.fenrevio.basementortools.tools.converter;

import com.fenrevio.basementortools.tools.finder.FinderRestrictionsFactory;
import com.fenrevio.basementortools.tools.finder.OpFinder;

public class ToolObjectConverter {

  /**
   * Converte uma String referente a classe para um value
   *
   * @param classe
   * @param value
   */
  public static Object convertStringToObject(String classe, String value) {
    // Checked first because the factory cannot match a null name and would throw.
    if (classe == null) {
      return null;
    }
    // The fixed mask makes date-like classes expect day, month, year, hour and minute; non-date
    // classes ignore it.
    OpFinder op = FinderRestrictionsFactory.getRestrictions(classe, "dd/MM/yyyy HH:mm");
    Object result = null;
    if (value != null) {
      result = op.convertValue(value);
    }
    return result;
  }

  public static Object convertStrNativeValue(String classeParametro, String valorParametro) {
    OpFinder op = FinderRestrictionsFactory.getRestrictions(classeParametro);
    return op.convertStrNativeValue(valorParametro);
  }

  public static String convertValueToString(String classeParametro, Object value) {
    OpFinder op = FinderRestrictionsFactory.getRestrictions(classeParametro);
    return op.convertValueToString(value);
  }

}
