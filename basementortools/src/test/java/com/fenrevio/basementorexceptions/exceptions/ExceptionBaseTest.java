/*
 * Checks how the exception types build their messages from a code and its parameters, and how
 * message bundle lookups behave for keys that are present and absent.
 */
package com.fenrevio.basementorexceptions.exceptions;

import com.fenrevio.basementorexceptions.exceptions.impl.avaliadorexpressoes.EnumExceptAvaliadorExpressoes;
import com.fenrevio.basementorexceptions.exceptions.impl.avaliadorexpressoes.ExceptionAvaliadorExpressoes;
import com.fenrevio.basementorexceptions.exceptions.impl.invalidstate.ExceptionInvalidState;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.erroprogramacao.ExceptionErroProgramacao;
import com.fenrevio.basementorlogger.impl.Repository;
import com.fenrevio.basementormessages.MessagesBaseMentor;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExceptionBaseTest {

    @Test
    void messagesStartWithTheirCode() {
        // A known code with an array of parameters gives the code, then " - ", then the bundle
        // text with the parameters filled in order. getFormattedMessage must give the same text.
        ExceptionInvalidState known = new ExceptionInvalidState("E.GEN.000054", new Object[]{"ls -x", "falhou"});
        assertEquals("E.GEN.000054 - Erro ao executar o comando ls -x: falhou", known.getMessage());
        assertEquals(known.getMessage(), known.getFormattedMessage());
        assertEquals("E.TOL.000001 - Erro ao compilar: erro de sintaxe", new ExceptionInvalidState("E.TOL.000001", "erro de sintaxe").getMessage());

        // Text that is not a bundle code is kept as it is, followed by " - " and the parameter. An
        // empty code leaves the parameter alone, with no separator.
        assertEquals("texto livre - p", new ExceptionInvalidState("texto livre", "p").getMessage());
        assertEquals("/tmp/x", new ExceptionInvalidState("", "/tmp/x").getMessage());
        assertEquals("Tipo do excel nao mapeado.", new ExceptionErroProgramacao("Tipo do excel nao mapeado.").getMessage());

        // The enum constant supplies its name as the code, followed by its bundle text and the
        // parameter.
        ExceptionAvaliadorExpressoes byEnum = new ExceptionAvaliadorExpressoes(EnumExceptAvaliadorExpressoes.NENHUMA_COND_ENCONTRADA_EXPRESSOES, "1-d: a=0.0;");
        assertEquals("NENHUMA_COND_ENCONTRADA_EXPRESSOES - Nenhuma condicao encontrada: 1-d: a=0.0;", byEnum.getMessage());

        IOException cause = new IOException("disco cheio");
        ExceptionIO io = new ExceptionIO(cause, "/tmp/a");
        assertSame(cause, io.getCause());
        // With a cause, the message begins with the cause's toString and then the path. startsWith
        // lets anything follow.
        assertTrue(io.getMessage().startsWith("java.io.IOException: disco cheio - /tmp/a"), io.getMessage());
        // The constructor that takes a message and a cause uses the message alone as its text.
        assertEquals("Falha ao abrir", new ExceptionIO("Falha ao abrir", cause).getMessage());

        // report is expected to return false for the message built from this code.
        assertEquals(false, Repository.getInstance().report(new ExceptionInvalidState("E.N0001", "x").getMessage()));
    }

    @Test
    void bundleLookups() {
        assertEquals("Recurso nao encontrado", MessagesBaseMentor.getBaseToolsMsg("404"));
        assertNull(MessagesBaseMentor.getBaseToolsMsg("999"));
        // getMsg gives null for a missing key, while getDefMsg falls back to the key itself.
        assertNull(MessagesBaseMentor.getMsg("Pessoa"));
        assertEquals("Pessoa", MessagesBaseMentor.getDefMsg("Pessoa"));
    }
}
