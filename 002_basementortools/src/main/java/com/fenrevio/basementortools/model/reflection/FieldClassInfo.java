package com.fenrevio.basementortools.model.reflection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class FieldClassInfo {

    private String descricao;
    private String nome;
    private String tipo;
    private Class<?> classe;
}
