package com.fenrevio.basementortools.tools.dtotransfer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marca um campo como de str {@link java.lang.String} apartir de um outro tipo.
 * Normalmente é utilizado para transformar uma entity em uma string, capturando
 * um apenas campo.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface DTOFieldToString {

}
