package com.fenrevio.basementortools.model.reflection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MethodClassInfo {

    private String descricao;
    private String campo;
    private String metodo;
}
