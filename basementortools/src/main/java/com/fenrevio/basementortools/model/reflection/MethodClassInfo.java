/*
 * Lombok data holder of three strings, with accessors and a full constructor.
 */
package com.fenrevio.basementortools.model.reflection;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class MethodClassInfo {

    private String descricao;
    private String campo;
    private String metodo;
}
