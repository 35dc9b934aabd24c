/*
 * Replacement for org.brazilutils (not served by the Maven registry): the Brazilian states with
 * the mask of their state registration (inscrição estadual).
 */
package org.brazilutils.br.uf;

import org.brazilutils.br.uf.ie.InscricaoEstadual;

public enum UF {

    AC("##.###.###/###-##"), AL("24.###.###-#"), AM("##.###.###-#"), AP("########-#"), BA("######-##|#######-##"),
    CE("########-#"), DF("##.###.###/###-##"), ES("########-#"), GO("##.###.###-#"), MA("##.###.###-#"),
    MG("###.###.###/####"), MS("##.###.###-#"), MT("##########-#"), PA("##.###.###-#"), PB("##.###.###-#"),
    PE("##.#.###.#######-#"), PI("##.###.###-#"), PR("########-##"), RJ("##.###.##-#"), RN("##.###.###-#"),
    RO("########.#####-#"), RR("########-#"), RS("###/#######"), SC("###.###.###"), SE("########-#"),
    SP("###.###.###.###"), TO("##.##.######-#");

    private final String ieMask;

    UF(String ieMask) {
        this.ieMask = ieMask;
    }

    public InscricaoEstadual getInscricaoEstadual() {
        return new InscricaoEstadual(ieMask);
    }
}
