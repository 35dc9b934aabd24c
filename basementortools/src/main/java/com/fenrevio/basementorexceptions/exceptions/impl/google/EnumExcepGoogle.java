/*
 * The constant's name is the message code given by ExceptionGoogle.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.google;

public enum EnumExcepGoogle {
    API_EXCEPTION
}
