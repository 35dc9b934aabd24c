/*
 * Contract for deciding whether a given date is a holiday.
 */
package com.fenrevio.basementortools.tools.date;

import java.util.Date;

/**
 * INTERFACE PARA IMPLEMENTAÇÃO DAS DATA DE FERIADOS
 */
public interface FeriadoInterface {

    public boolean isFeriado(Date date);
}
