/*
 * Numbered search criteria: each constant carries an int code, and valueOfByValue maps a code back
 * to its constant.
 */
package com.fenrevio.basementortools.constants;

public enum ConstBaseEnumCriteria {

  BETWEEN(-1),

  EQUAL(0),

  NOT_EQUAL(1),

  GREATER(2),

  GREATER_EQUAL(3),

  LESS(4),

  LESS_EQUAL(5),

  IS_NULL(6),

  IS_NOT_NULL(7),

  EMPTY(8),

  NOT_EMPTY(9),

  LIKE(10),

  ILIKE(11),

  LIKE_RIGHT(12),

  LIKE_LEFT(13),

  ILIKE_RIGTH(14),

  ILIKE_LEFT(15);
  public int value;

  ConstBaseEnumCriteria(int valor) {
    value = valor;
  }

  /**
   * Linear scan over values(); a null code, or a code that no constant holds such as 16, yields
   * null.
   */
  public static ConstBaseEnumCriteria valueOfByValue(Integer value) {

    if ((value != null)) {
      for (ConstBaseEnumCriteria criteria : ConstBaseEnumCriteria.values()) {
        if (criteria.value == value) {
          return criteria;
        }
      }
    }
    return null;
  }
}
