/*
 * Checks reading differences, including across a rollover, and the adjustment of a reading, which
 * stays unchanged when both shorts are null.
 */
package com.fenrevio.basementortools.tools.medidor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ToolMedidorTest {

    @Test
    void differenceWithRolloverAndReadingAdjust() {
        assertEquals(50, ToolMedidor.calculaDiferenca(100L, 150L));
        // Both expected values fit a wrap at 1000: 1000 - 980 + 20 = 40 and 1000 - 580 + 20 = 440.
        assertEquals(40, ToolMedidor.calculaDiferenca(980L, 20L));
        assertEquals(440, ToolMedidor.calculaDiferenca(580L, 20L));
        assertEquals(220.0, ToolMedidor.ajustaMedicao(20.0, 1950.0, (short) 4, (short) 2));
        assertEquals(20.0, ToolMedidor.ajustaMedicao(20.0, 1950.0, null, null));
    }
}
