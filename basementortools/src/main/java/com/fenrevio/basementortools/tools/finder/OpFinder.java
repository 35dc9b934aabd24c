package com.fenrevio.basementortools.tools.finder;

import com.fenrevio.basementortools.tools.finder.impl.RestrictionOption;

import java.text.Format;
import java.util.List;

/**
 *
 * Interface para as Operações Finder
 */
public interface OpFinder<T> {

  Format getFormatter();

  void setFormatter(Format value);

  List<RestrictionOption> getRestrictions();

  /**
   * Cria um valor padrão para a operação
   *
   * @return
   */
  T getDefaultValue();

  /**
   * Converte o valor de acordo com a formatação
   *
   * @param value
   * @return
   */
  T convertValue(String value);

  T convertStrNativeValue(String value);

  /**
   * Converte um valor para String
   *
   * @param value
   * @return
   */
  String convertValueToString(T value);

  String convertValueToStringNative(T value);

  Class getConverterClass();

  /**
   * Pega o valor convertido para String, através do OpFinder
   *
   * @return
   */
  String getDefaultValueStr();

  String getDefaultValueStrNative();
}
