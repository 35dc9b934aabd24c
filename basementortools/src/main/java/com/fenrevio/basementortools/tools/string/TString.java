package com.fenrevio.basementortools.tools.string;

/**
 * Helper para manipulação de Strings, Disponibilza melhorias e antigas e melhores funcionalidades para a classe String
 */
public class TString extends ToolString {

}
