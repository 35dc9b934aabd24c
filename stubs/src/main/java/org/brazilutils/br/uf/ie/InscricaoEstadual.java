/*
 * Replacement for org.brazilutils (not served by the Maven registry): the state registration
 * (inscrição estadual) of a UF, as far as ToolFormatter uses it: its mask.
 */
package org.brazilutils.br.uf.ie;

public class InscricaoEstadual {

    private final String mask;

    public InscricaoEstadual(String mask) {
        this.mask = mask;
    }

    public String getMask() {
        return mask;
    }
}
