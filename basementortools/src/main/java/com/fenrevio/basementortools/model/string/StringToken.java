package com.fenrevio.basementortools.model.string;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A placeholder found in a text: its key as written, the whole placeholder text, its extra values
 * and the value that replaces it.
 */
@Data
@EqualsAndHashCode(of = {"chave", "chaveCompleta"})
public class StringToken {

    private String chave;
    private String chaveCompleta;
    private String[] otherValues = new String[0];
    private String valor;
}
