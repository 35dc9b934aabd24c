/*
 * Checks how Email collects recipients and attachments, and how ServidorEmail takes its defaults
 * and compares instances.
 */
package com.fenrevio.basementortools.tools.email;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenrevio.basementortools.tools.email.Email.Anexo;
import com.fenrevio.basementortools.tools.email.Email.Destinatario;
import com.fenrevio.basementortools.tools.email.Email.ServidorEmail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmailTest {

    @Test
    void composeEmail(@TempDir Path dir) throws Exception {
        Email e = new Email(true);
        // One string may hold several addresses split by ; or , with surrounding spaces and a
        // trailing separator; with no type given they become TO.
        e.addDestinatarios(" ana@x.com; bia@y.com.br,");
        e.addDestinatarios(EnumConstRecipientType.CC, "carlos@z.com");
        // an address already present keeps its first type
        e.addDestinatarios(EnumConstRecipientType.BCC, "dani@w.com", "ana@x.com", null);
        Map<String, EnumConstRecipientType> got = e.getDestinatarios().stream()
                .collect(Collectors.toMap(Destinatario::getDestinatario, Destinatario::getTipoDestinatario));
        assertEquals(Map.of("ana@x.com", EnumConstRecipientType.TO, "bia@y.com.br", EnumConstRecipientType.TO,
                "carlos@z.com", EnumConstRecipientType.CC, "dani@w.com", EnumConstRecipientType.BCC), got);
        assertEquals(EnumConstRecipientType.CC, EnumConstRecipientType.valueOfByValue(1));
        assertEquals(EnumConstRecipientType.BCC, EnumConstRecipientType.valueOfByValue((int) EnumConstRecipientType.BCC.getValue()));

        File f = Files.writeString(dir.resolve("a.txt"), "x").toFile();
        e.addAnexos(f);
        e.addAnexos(List.of(f));
        e.getAnexosCorpoEmail().add(new Anexo(f, "logo.png"));
        // Adding the same file twice keeps both entries, and attachments for the body live in a
        // separate list.
        assertEquals(2, e.getAnexos().size());
        assertEquals(f, e.getAnexos().get(1).getFile());
        assertEquals(1, e.getAnexosCorpoEmail().size());

        ServidorEmail s = new ServidorEmail();
        assertEquals(465, s.getPortaEmail());
        ServidorEmail s2 = new ServidorEmail("smtp.x.com", null, null, "a@x.com", "pw", 587, null, "a", null, null, null);
        s.setServidor("smtp.x.com");
        // The two differ in port, account and password yet compare equal once their server names
        // match, so equality and hash code ignore those fields.
        assertEquals(s, s2);
        assertEquals(s.hashCode(), s2.hashCode());
    }
}
