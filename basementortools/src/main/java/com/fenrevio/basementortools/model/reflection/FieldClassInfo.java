/*
 * Lombok data holder for three strings and a Class, with accessors and a full constructor.
 */
package com.fenrevio.basementortools.model.reflection;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class FieldClassInfo {

    private String descricao;
    private String nome;
    private String tipo;
    private Class<?> classe;
}
