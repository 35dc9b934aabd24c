/*
 * The constant name serves as a bundle key in ExceptionInvalidData.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.invaliddata;

public enum EnumExcepInvalidData {
    DADOS_INVALIDOS
}
