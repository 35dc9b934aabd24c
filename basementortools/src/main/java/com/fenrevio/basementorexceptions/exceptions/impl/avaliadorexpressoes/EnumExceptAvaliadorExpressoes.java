/*
 * The constant names serve as message bundle keys in ExceptionAvaliadorExpressoes.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.avaliadorexpressoes;

public enum EnumExceptAvaliadorExpressoes {
    NENHUMA_COND_ENCONTRADA_EXPRESSOES, TOKEN_DEF_FORMULACAO_NAO_ENCONTRADO, ERRO_AO_AVALIAR_EXPRESSAO
}
