/*
 * The constant's name is the code for ExceptionWebService messages.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.webservice;

public enum EnumExcepWebService {
    ERRO_CHAMAR_WEBSERVICE
}
